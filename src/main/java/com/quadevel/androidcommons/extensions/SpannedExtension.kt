package com.quadevel.androidcommons.extensions

import android.content.Context
import android.graphics.Typeface
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import java.util.HashMap
import java.util.Locale

/**
 * Lowercases the string and upper-cases its first character.
 */
fun String.capitalize(): String {
    // Locale.ROOT keeps the result independent of the device language; for example, "hELLO"
    // becomes "Hello".
    var lower = this.lowercase(Locale.ROOT)

    // An empty string is returned unchanged.
    if (lower.isNotEmpty()) {
        val firstChar = lower[0].toString()
        val uppercase = firstChar.uppercase(Locale.ROOT)
        lower = uppercase + lower.substring(1)
    }

    return lower
}

/**
 * Converts an Android [Spanned] object (from HTML parsing, etc.) to a Compose [AnnotatedString].
 *
 * Handles these span types:
 * - [StyleSpan]: Bold style using a custom font
 * - [ForegroundColorSpan]: Custom text colors
 * - [URLSpan]: String annotations holding the URL, tagged with the text from the optional map
 *
 * @param activity Android [Context] for loading custom fonts
 * @param linkMap Optional map of URL -> text used as the annotation tag (default: null)
 * @return [AnnotatedString] with all spans converted to Compose styles
 */
fun Spanned.toAnnotatedString(activity: Context, linkMap: HashMap<String, String>? = null): AnnotatedString {
    val spanned = this@toAnnotatedString

    return buildAnnotatedString {
        // Append the plain text first
        append(spanned.toString())

        // Get all spans and apply them
        val spans = spanned.getSpans(0, spanned.length, Any::class.java)

        spans.forEach { span ->
            val start = spanned.getSpanStart(span)
            val end = spanned.getSpanEnd(span)

            when (span) {
                is StyleSpan -> {
                    // Only BOLD is converted; italic and bold-italic StyleSpans add nothing.
                    when (span.style) {
                        Typeface.BOLD -> {
                            // Bold text using custom font
                            val boldTypeface = loadFontOrDefault(activity, R.font.nunito_bold)
                            // A null typeface leaves fontFamily unset, so that range keeps the
                            // surrounding font.
                            val spanStyle = SpanStyle(
                                fontFamily = boldTypeface?.let { FontFamily(it) }
                            )
                            addStyle(spanStyle, start, end)
                        }
                    }
                }

                is ForegroundColorSpan -> {
                    // Custom text color
                    val color = Color(span.foregroundColor)
                    addStyle(
                        SpanStyle(color = color),
                        start, end
                    )
                }

                is URLSpan -> {
                    // URL annotation, tagged with the mapped text or the URL itself
                    val url = span.url
                    // With no map entry the URL itself becomes the tag, so annotations are looked
                    // up by display text, not by a fixed tag.
                    val displayText = linkMap?.get(url) ?: url

                    addStringAnnotation(
                        tag = displayText,
                        annotation = url,
                        start = start,
                        end = end
                    )
                }
            }
        }
    }
}
