/*
 * A full-screen notice is built from a fixed illustration, an optional title, an optional message
 * and an optional action button, stacked and centred in a vertically scrollable column. Null title
 * or message values render as empty text rather than skipping the element. The button appears only
 * when buttonText is non-null and not empty. Colours come from the design system resources, while
 * the image, dimensions and fonts are taken from the androidcommons resources by their qualified
 * names.
 */
package com.quadevel.androidcommons.compose.view

import android.graphics.Typeface

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.toFontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight

/**
 * All three strings are nullable, and buttonClick is handed to the button unchanged, so it can
 * only fire while the button is shown.
 */
@Composable
fun MinSdkUnsupportedView(
    title: String?,
    message: String?,
    buttonText: String?,
    buttonClick: () -> Unit
) {
    // Vertical scrolling lets the content go beyond the screen height on small or landscape
    // screens instead of being cut off. rememberScrollState keeps the scroll position across
    // recompositions.
    Column(
        modifier = Modifier
            .background(color = colorResource(id = R.color.color_white))
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // A null content description marks the illustration as decorative, so accessibility
        // services skip it.
        Image(
            painter = painterResource(id = com.quadevel.androidcommons.R.drawable.ic_min_sdk_unsupported),
            contentDescription = null
        )
        Spacer(
            modifier = Modifier
                .height(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp))
        )
        // A null title shows as empty text. Centring comes only from
        // the column's alignment.
        Text(
            text = title.orEmpty(),
            color = colorResource(id = com.quadevel.androidcommons.R.color.color_333333),
            fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_16sp).value.sp,
            fontFamily = loadFontOrDefault(
                LocalContext.current,
                com.quadevel.androidcommons.R.font.nunito_bold
            )?.toFontFamily()
        )
        Spacer(
            modifier = Modifier
                .height(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_8dp))
        )
        // The message is the only element with TextAlign.Center, so its wrapped lines are centred
        // as well. Its font falls back to Typeface.DEFAULT when loading fails, so its family is
        // never null, unlike the title, which passes null and keeps the default Text family.
        Text(
            text = message.orEmpty(),
            modifier = Modifier
                .padding(
                    horizontal = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp)
                ),
            color = colorResource(id = com.quadevel.androidcommons.R.color.color_666666),
            fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_14sp).value.sp,
            fontFamily = (loadFontOrDefault(
                LocalContext.current,
                com.quadevel.androidcommons.R.font.nunito
            ) ?: Typeface.DEFAULT).toFontFamily(),
            textAlign = TextAlign.Center
        )
        // The 40dp gap stays even when no button follows, so an empty or null buttonText still
        // leaves this space at the bottom.
        Spacer(
            modifier = Modifier
                .height(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_40dp))
        )
        // A button is shown only for a non-null, non-empty label. For example, null skips the let
        // block and "" fails isNotEmpty, so both render nothing. The button has no modifier, so
        // its width and placement come from the button itself and the column's centring.
        buttonText?.let {
            if (it.isNotEmpty())
                PrimaryButtonCompose(
                    buttonAttributes = ButtonAttributes(
                        buttonHeight = ButtonHeight.MEDIUM,
                        text = it.toString(),
                        isEnabled = true,
                        isH4dButton = false,
                        onClick = buttonClick
                    )
                )
        }
    }
}
