/*
 * Draws a small rounded tag made of the Aida icon followed by the assisted-by-Aida label, with its
 * colours, sizes and text all taken from resources. It takes no parameters and holds no state, so
 * every call renders the same tag.
 */
package com.quadevel.eprescription.presentation.compose.notes.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.eprescription.R

@Composable
fun AssistedByAidaComponent() {
    // Background and border share one colour and one 8dp corner shape, so the 1dp border blends
    // into the fill rather than outlining it. Padding comes after both, so the tint also covers
    // the padded area around the icon and label.
    Row(
        modifier = Modifier
            .background(color = colorResource(id = R.color.assisted_by_aida_tag), shape = RoundedCornerShape(8.dp))
            .border(
                width = 1.dp,
                color = colorResource(id = R.color.assisted_by_aida_tag),
                shape = RoundedCornerShape(8.dp)
            )
            .padding(horizontal = dimensionResource(id = R.dimen.dp_10), vertical = dimensionResource(id = R.dimen.dp_4)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The null content description marks the icon as decorative, so accessibility services
        // read only the label beside it. Its 16dp size is fixed and does not follow the user's
        // font scaling.
        Image(
            painter = painterResource(id = R.drawable.aida_icon_foreground),
            contentDescription = null,
            modifier = Modifier.size(dimensionResource(id = R.dimen.dp_16))
        )

        // The dimension is converted back to sp without its font scale, so a 13sp resource gives 13.sp,
        // and the text then scales once with the user's font size.
        Text(
            modifier = Modifier.padding(start = dimensionResource(id = R.dimen.dp_4)),
            text = stringResource(id = R.string.assisted_by_aida_text),
            color = colorResource(id = R.color.aida_tag_color),
            style = TextStyle(
                fontSize = with(LocalDensity.current) { dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_13sp).toSp() },
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default
            )
        )
    }
}
