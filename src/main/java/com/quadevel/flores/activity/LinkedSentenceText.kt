/*
 * Renders a centred grey sentence made of ordered parts, in which each part that carries a click
 * action becomes an underlined, tappable link. buildWrongNumberParts decides which parts a
 * wrong-number prompt shows. buildLinkedText joins the parts with single spaces into an
 * AnnotatedString and attaches one clickable link annotation to each part that has an action.
 * LinkedSentenceText supplies the font, colours and link styles, then draws the result.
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
import androidx.compose.ui.text.font.toFontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.flores.R as FloresR

@Composable
internal fun LinkedSentenceText(
    parts: List<SentencePart>,
    modifier: Modifier = Modifier
) {
    // Because of the safe call, a null font result leaves fontFamily null, and Text then uses its
    // default family.
    val font = loadFontOrDefault(
        LocalContext.current,
        R.font.nunito
    )?.toFontFamily()

    val linkColor = colorResource(id = FloresR.color.color_136ADF)
    val linkStyle = SpanStyle(
        color = linkColor,
        textDecoration = TextDecoration.Underline
    )
    // Pressed links get a faint background tint of the link colour
    val pressedStyle = linkStyle.copy(background = linkStyle.color.copy(alpha = 0.14901961f))

    Text(
        text = buildLinkedText(parts, linkStyle, pressedStyle),
        modifier = modifier.fillMaxWidth(),
        color = colorResource(id = R.color.color_666666),
        fontSize = 12.sp,
        fontFamily = font,
        textAlign = TextAlign.Center
    )
}

fun buildLinkedText(
    parts: List<SentencePart>,
    linkStyle: SpanStyle,
    pressedStyle: SpanStyle
): AnnotatedString = buildAnnotatedString {
    // A space goes before every part except the first, so the parts "a", "b" and "c" give "a b c"
    // with no trailing space.
    parts.forEachIndexed { index, part ->
        if (index > 0) {
            append(" ")
        }
        val action = part.onClick
        if (action == null) {
            append(part.text)
        } else {
            // The index in the tag keeps the links in one string distinct; the second part, for
            // example, gets "link1".
            val link = LinkAnnotation.Clickable(
                tag = "link$index",
                styles = TextLinkStyles(
                    style = linkStyle,
                    pressedStyle = pressedStyle
                ),
                linkInteractionListener = { action() }
            )
            // Popping in finally closes the link even if append fails, so the annotation covers
            // exactly part.text and later parts stay unlinked.
            val linkStart = pushLink(link)
            try {
                append(part.text)
            } finally {
                pop(linkStart)
            }
        }
    }
}

fun buildWrongNumberParts(
    whatsAppNumber: String?,
    isAlternativeNumber: Boolean,
    texts: WrongNumberTexts,
    onGetCode: () -> Unit,
    onChangeNumber: () -> Unit
): List<SentencePart> {
    // A number that is null or empty skips this branch; otherwise the normal flow yields four
    // parts, such as "startingText getCodeText orText changeText", with two of them linked.
    if (whatsAppNumber.isNullOrEmpty().not()) {
        if (isAlternativeNumber) {
            return listOf(
                SentencePart(texts.startingText),
                SentencePart(texts.getCodeText, onGetCode)
            )
        }
        return listOf(
            SentencePart(texts.startingText),
            SentencePart(texts.getCodeText, onGetCode),
            SentencePart(texts.orText),
            SentencePart(texts.changeText, onChangeNumber)
        )
    }
    // With no number, the alternative-number flow shows nothing, while the normal flow offers only
    // the change-number link.
    if (isAlternativeNumber) {
        return emptyList()
    }
    return listOf(SentencePart(texts.changeText, onChangeNumber))
}
