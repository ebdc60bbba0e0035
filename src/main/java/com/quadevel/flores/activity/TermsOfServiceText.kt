/*
 * Shows a centered, 12sp grey line with two tappable links. TermsOfServiceText resolves the font
 * and colours and puts the four strings into TermsTexts. buildTermsAnnotatedString joins those
 * strings with spaces and wraps each action string in a LinkAnnotation.Clickable that calls its
 * callback.
 */
package com.quadevel.flores.activity

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault

/**
 * Text with two inline links:
 *   - Terms of Service (pushes [TERMS_LINK_TAG] link annotation)
 *   - Privacy (pushes [PRIVACY_LINK_TAG] link annotation)
 *
 * Clicks are handled via [LinkAnnotation.Clickable].
 */
@Composable
fun TermsOfServiceText(
    termsText: String,
    termsAction: String,
    privacyText: String,
    privacyAction: String,
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val nunitoTypeface = loadFontOrDefault(LocalContext.current, R.font.nunito)
    // A null typeface gives a null fontFamily, so Text falls back to its default font.
    val nunitoFontFamily = nunitoTypeface?.let { FontFamily(it) }
    val linkColor = colorResource(com.quadevel.flores.R.color.color_136ADF)
    val linkStyle = SpanStyle(color = linkColor, textDecoration = TextDecoration.Underline)
    // 0x26 is 38, and 38/255 ≈ 0.149, so a pressed link gets a background of the link colour at
    // about 15% opacity.
    val pressedLinkStyle = linkStyle.copy(background = linkColor.copy(alpha = PRESSED_LINK_ALPHA / 255f))
    Text(
        text = buildTermsAnnotatedString(
            TermsTexts(termsText, termsAction, privacyText, privacyAction),
            linkStyle,
            pressedLinkStyle,
            onTermsClick,
            onPrivacyClick
        ),
        modifier = modifier.fillMaxWidth(),
        textAlign = TextAlign.Center,
        color = colorResource(R.color.color_666666),
        fontSize = 12.sp,
        fontFamily = nunitoFontFamily
    )
}

const val TERMS_LINK_TAG = "terms"
const val PRIVACY_LINK_TAG = "privacy"
/**
 * This is on a 0–255 scale and is divided by 255f where it is used.
 */
const val PRESSED_LINK_ALPHA = 0x26

/**
 * Example: "By continuing you agree to", "Terms", "and", "Privacy" gives "By continuing you agree
 * to Terms and Privacy", with only "Terms" and "Privacy" clickable.
 */
fun buildTermsAnnotatedString(
    texts: TermsTexts,
    linkStyle: SpanStyle,
    pressedStyle: SpanStyle,
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit
): AnnotatedString = buildAnnotatedString {
    // The builder adds the separating spaces itself, so inputs with spaces at their edges produce
    // double spaces.
    append("${texts.termsText} ")
    withLink(
        LinkAnnotation.Clickable(
            tag = TERMS_LINK_TAG,
            styles = TextLinkStyles(style = linkStyle, pressedStyle = pressedStyle),
            linkInteractionListener = { onTermsClick() }
        )
    ) { append(texts.termsAction) }
    append(" ${texts.privacyText} ")
    withLink(
        LinkAnnotation.Clickable(
            tag = PRIVACY_LINK_TAG,
            styles = TextLinkStyles(style = linkStyle, pressedStyle = pressedStyle),
            linkInteractionListener = { onPrivacyClick() }
        )
    ) { append(texts.privacyAction) }
}
