/*
 * Draws the body of the technical-error sheet as one white column holding a centered decorative
 * image, a bold title, a regular description and a large primary button. The composable holds no
 * state, and its only behavior is the onTryAgainClick callback, which goes unchanged to the
 * button's onClick. Fonts come from resources, and the platform default bold or regular typeface
 * is used whenever loadFontOrDefault returns null.
 */
package com.quadevel.flores.dialogs

import android.graphics.Typeface
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight

/**
 * Callers supply the click handler, and the fragment passes a remembered lambda so the same
 * instance reaches the button across recompositions. The modifier parameter starts the column's
 * chain, so caller modifiers are applied before the fixed width, clip, background and padding.
 */
@Composable
fun TechnicalIssueErrorBottomSheetContent(
    onTryAgainClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Modifier order matters here. Clip comes before background so the white fill takes the
    // rounded top corners, and padding comes after background so the bottom space stays inside the
    // white area. The column aligns children to Start, but the image overrides that with
    // CenterHorizontally, and its null contentDescription marks it as decorative for
    // accessibility. Setting testTagsAsResourceId on the column exposes the error_image,
    // error_title, error_desc and error_button tags of its descendants as resource ids for UI
    // automation. Text sizes reuse the resolved Dp number as sp, so a 20dp resource gives 20.sp.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(
                RoundedCornerShape(
                    topStart = dimensionResource(id = R.dimen.margin_12dp),
                    topEnd = dimensionResource(id = R.dimen.margin_12dp)
                )
            )
            .background(colorResource(id = com.quadevel.flores.R.color.white))
            .padding(bottom = dimensionResource(id = R.dimen.margin_16dp))
            .semantics { testTagsAsResourceId = true },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Error Image
        Image(
            painter = painterResource(id = com.quadevel.flores.R.drawable.technical_error),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = dimensionResource(id = R.dimen.margin_30dp))
                .testTag("error_image")
        )

        // Title
        Text(
            text = stringResource(id = com.quadevel.flores.R.string.technical_error_title),
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = R.dimen.margin_16dp),
                    top = 27.dp
                )
                .testTag("error_title"),
            color = colorResource(id = com.quadevel.flores.R.color.text_color),
            fontSize = dimensionResource(id = R.dimen.textsize_20sp).value.sp,
            fontFamily = FontFamily(
                loadFontOrDefault(LocalContext.current, R.font.nunito_bold)
                    ?: Typeface.DEFAULT_BOLD
            )
        )

        // Description
        Text(
            text = stringResource(id = com.quadevel.flores.R.string.technical_error_desc),
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = R.dimen.margin_16dp),
                    top = dimensionResource(id = R.dimen.margin_8dp)
                )
                .testTag("error_desc"),
            color = colorResource(id = com.quadevel.flores.R.color.text_color),
            fontSize = dimensionResource(id = R.dimen.textsize_16sp).value.sp,
            fontFamily = FontFamily(
                loadFontOrDefault(LocalContext.current, R.font.nunito)
                    ?: Typeface.DEFAULT
            )
        )

        // Primary Button
        Box(
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = R.dimen.margin_16dp),
                    top = dimensionResource(id = R.dimen.margin_20dp),
                    end = dimensionResource(id = R.dimen.margin_16dp)
                )
                .testTag("error_button"),
            contentAlignment = Alignment.TopStart
        ) {
            // True is passed both as enabled and as ButtonAttributes.isEnabled, and each tap calls
            // onTryAgainClick. The surrounding Box adds start, top and end padding around the
            // button.
            PrimaryButtonCompose(
                enabled = true,
                buttonAttributes = ButtonAttributes(
                    buttonHeight = ButtonHeight.LARGE,
                    text = stringResource(id = com.quadevel.flores.R.string.technical_error_button),
                    isEnabled = true,
                    onClick = onTryAgainClick
                )
            )
        }
    }
}
