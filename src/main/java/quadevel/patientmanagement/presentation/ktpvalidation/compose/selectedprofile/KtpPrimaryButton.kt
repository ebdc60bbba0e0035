/*
 * Draws a full-width primary button whose label comes from a string resource and whose look and
 * clickability come from a KtpPrimaryStyle. Only the Disabled style turns it off. It then shows
 * the grey rounded background and hint-colored text and ignores clicks. Every other style shows
 * the primary background with white text.
 */
package quadevel.patientmanagement.presentation.ktpvalidation.compose.selectedprofile

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.text
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import com.quadevel.androidcommons.R
import quadevel.patientmanagement.presentation.compose.hdFontFamily
import quadevel.patientmanagement.presentation.compose.legacyDrawableBackground
import quadevel.patientmanagement.presentation.ktpvalidation.KtpPrimaryStyle

@Composable
fun KtpPrimaryButton(
    @StringRes stringRes: Int,
    style: KtpPrimaryStyle,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val text = stringResource(id = stringRes)
    // Every style except Disabled counts as enabled, so a newly added style is clickable unless it
    // is Disabled.
    val enabled = style != KtpPrimaryStyle.Disabled
    // Height is at least the margin_48dp dimension but can grow when the label wraps. The whole
    // box is the click target, and its ripple is unbounded, so it can spread past the background
    // shape.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = dimensionResource(id = R.dimen.margin_48dp))
            .legacyDrawableBackground(
                if (enabled) R.drawable.bg_primary_btn
                else quadevel.patientmanagement.R.drawable.bg_dark_grey_rounded_corners
            )
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = false),
                enabled = enabled,
                role = Role.Button,
                onClick = onClick
            )
            .testTag("btnVerify")
            .clearAndSetSemantics {
                // Clears the inner Text's semantics and sets the label on this node, so
                // accessibility reads the button's text once, here.
                this.text = AnnotatedString(text)
            },
        contentAlignment = Alignment.Center
    ) {
        // The label color uses the same enabled check as the background.
        Text(
            text = text,
            color =
            if (enabled)
                colorResource(id = quadevel.patientmanagement.R.color.white)
            else
                colorResource(id = quadevel.patientmanagement.R.color.text_hint_color),
            fontSize = ktpFontSize(R.dimen.textsize_16sp),
            fontFamily = hdFontFamily(R.font.nunito_bold),
            textAlign = TextAlign.Center,
            style = KtpTextStyles.simple
        )
    }
}
