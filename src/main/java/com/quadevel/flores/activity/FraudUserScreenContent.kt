/*
 * Draws a full-screen white column holding an image, an error message and a contact-support
 * button. The caller supplies the drawable and string resources, a FraudUserStyle and the click
 * callback. The style controls how the image is sized, the text's font, colour and alignment, and
 * the button's colour, letter case and size. The only state the composable keeps is a remembered
 * fallback font, and a button tap goes straight to onContactSupportClick.
 */
package com.quadevel.flores.activity

import android.graphics.Typeface
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.toFontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.res.ResourcesCompat
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.flores.R

@OptIn(ExperimentalComposeUiApi::class)
@Composable
internal fun FraudUserScreenContent(
    @DrawableRes imageRes: Int,
    @StringRes errorMessageRes: Int,
    @StringRes contactSupportTextRes: Int,
    style: FraudUserStyle,
    onContactSupportClick: () -> Unit,
) {
    // Read here, outside the Column, because ResourcesCompat.getFont below needs a plain Context
    // to load the style's font resource.
    val context = LocalContext.current
    // Remembered so the fallback typeface is built once per composition rather than on every
    // recomposition; it is used only when no style font resolves.
    val systemNunitoFont = remember {
        Typeface.create("sans-serif-medium", Typeface.NORMAL).toFontFamily()
    }
    // testTagsAsResourceId exposes the testTag values below (ivDoctor, tvErrorMessage,
    // btContactSupport) as resource ids, so UI test tooling that looks views up by id can find
    // them.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.white))
            .padding(horizontal = 24.dp)
            .semantics { testTagsAsResourceId = true },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val imageWidthDp = style.imageWidthDp
        val imageHeightDp = style.imageHeightDp
        // A fixed size is used only when both dimensions are set; a style with width 120 and a
        // null height still falls back to the image's own size.
        val imageModifier = if (imageWidthDp != null && imageHeightDp != null) {
            Modifier
                .width(imageWidthDp.dp)
                .height(imageHeightDp.dp)
        } else {
            Modifier.wrapContentSize()
        }

        Image(
            painter = painterResource(id = imageRes),
            contentDescription = null,
            modifier = imageModifier.testTag("ivDoctor")
        )

        val errorMessage = stringResource(errorMessageRes)
        // If textFontRes is null, or getFont returns null, the safe calls fall through to the
        // remembered sans-serif-medium family.
        val textFontFamily = style.textFontRes?.let {
            ResourcesCompat.getFont(context, it)
        }?.toFontFamily() ?: systemNunitoFont
        val textAlign = if (style.textCentered) {
            androidx.compose.ui.text.style.TextAlign.Center
        } else {
            androidx.compose.ui.text.style.TextAlign.Start
        }
        Text(
            text = errorMessage,
            modifier = Modifier
                .padding(top = 50.dp)
                .testTag("tvErrorMessage"),
            color = colorResource(id = style.textColorRes),
            fontSize = 18.sp,
            fontFamily = textFontFamily,
            textAlign = textAlign,
        )
        // With buttonAllCaps true (the default), a label such as "Contact us" becomes "CONTACT
        // US"; Kotlin's uppercase() uses the invariant locale, not the device locale.
        val contactSupportText = stringResource(contactSupportTextRes).let {
            if (style.buttonAllCaps) it.uppercase() else it
        }
        // The style's width and height are applied through the modifier, while ButtonAttributes
        // always passes ButtonHeight.LARGE and an enabled state.
        PrimaryButtonCompose(
            modifier = Modifier
                .padding(top = 46.dp)
                .width(style.buttonMinWidthDp.dp)
                .height(style.buttonHeightDp.dp)
                .testTag("btContactSupport"),
            color = colorResource(id = style.buttonBackgroundColorRes),
            buttonAttributes = ButtonAttributes(
                buttonHeight = ButtonHeight.LARGE,
                text = contactSupportText,
                isEnabled = true,
                onClick = onContactSupportClick
            )
        )
    }
}
