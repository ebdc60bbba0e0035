/*
 * Renders a centered timer message in which only the count is styled differently from the words
 * around it. ExpireTimerText loads a regular and a bold font and builds a span style from the bold
 * one. It passes that style to buildTimerText, which joins before, count and after into one
 * AnnotatedString so that a single Text can show mixed styles.
 */
package com.quadevel.flores.activity

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.flores.R

@Composable
fun ExpireTimerText(
    parts: TimerParts,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // If loadFontOrDefault returns null, both FontFamily values are null, and the text and span
    // then inherit the theme's font.
    val regular = loadFontOrDefault(context, R.font.nunito_semibold)?.let { FontFamily(it) }
    val bold = loadFontOrDefault(context, R.font.nunito_bold)?.let { FontFamily(it) }

    val spanStyle = SpanStyle(
        color = colorResource(com.quadevel.androidcommons.R.color.color_333333),
        fontFamily = bold,
    )

    Text(
        text = buildTimerText(parts, spanStyle),
        modifier = modifier.fillMaxWidth(),
        color = Color.Unspecified,
        fontSize = 14.sp,
        fontFamily = regular,
        textAlign = TextAlign.Center,
    )
}

@Suppress("SameParameterValue")
fun buildTimerText(parts: TimerParts, countStyle: SpanStyle): AnnotatedString {
    return buildAnnotatedString {
        // Spaces are added here, so before "Expires in", count "5" and after "min" give "Expires
        // in 5 min", with only "5" bold.
        append("${parts.before} ")
        withStyle(countStyle) {
            append(parts.count)
        }
        append(" ${parts.after}")
    }
}
