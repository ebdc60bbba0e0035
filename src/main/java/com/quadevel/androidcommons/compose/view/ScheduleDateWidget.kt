/*
 * Draws a fixed-width, clickable date chip: a raised, rounded Surface holding two centred lines of
 * text, a day and an optional sub-label. The same isSelected flag drives both the chip background
 * here and the text colour in DateText, so the two always switch together. Sizes, colours and the
 * font come from app resources.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp

import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault

@Composable
fun DateText(text: String, isSelected: Boolean) {
    // The dimension resource is read as a dp number and reused as sp, so a 12dp value becomes 12sp
    // text that follows the user's font scale.
    val textSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp
    val context = LocalContext.current
    // When no font is returned, the family stays null and the style leaves the font family unset.
    val FontApp = context.loadFontOrDefault(R.font.nunito)?.let { FontFamily(it) }
    val color = if (isSelected) colorResource(id = R.color.colorPrimary) else colorResource(
        id = R.color.gunmetal
    )
    Text(
        text = text, style = TextStyle(
            color = color,
            fontSize = textSize,
            fontFamily = FontApp
        )
    )
}

@Composable
fun ScheduleDateWidget(
    day: String,
    subText: String?,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // The padding comes after the 60dp width, so it insets the surface inside that width.
    // Clickable comes after the padding, so the 5dp margin around the chip does not respond to
    // taps.
    val modifier =
        Modifier
            .width(dimensionResource(id = R.dimen.margin_60dp))
            .padding(all = dimensionResource(id = R.dimen.margin_5dp))
            .clickable(onClick = onClick)
    val shape = RoundedCornerShape(dimensionResource(id = R.dimen.margin_4dp))
    val elevation = dimensionResource(id = R.dimen.margin_2dp)
    val color = if (isSelected) colorResource(id = R.color.chip_bg_checked) else colorResource(
        id = R.color.white
    )
    val content: @Composable () -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            DateText(text = day, isSelected = isSelected)
            // A null subText becomes an empty Text, which still takes up one line of height. Chips
            // with and without a sub-label therefore stay the same size.
            DateText(text = subText ?: "", isSelected = isSelected)
        }
    }
    return Surface(
        modifier = modifier,
        shape = shape,
        color = color,
        shadowElevation = elevation
    ) {
        content()
    }
}
