/*
 * Renders a Markdown string in Compose by hosting a classic TextView inside AndroidView. The
 * factory builds and styles the TextView once, and the update block passes the current Markdown to
 * a remembered Markwon instance, which renders it into that view.
 */
package com.quadevel.androidcommons.utils

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.R
import io.noties.markwon.Markwon

/**
 * Markdown Renderer Compose.
 */
@Composable
fun MarkdownTextView(
    markdown: String,
    modifier: Modifier = Modifier,
    textSize: Float = 14F,
    @ColorRes
    textColor: Int = R.color.color_333333,
    textAlign: TextAlign = TextAlign.Start
) {
    val context = LocalContext.current
    // remember has no keys, so the Markwon built from the first context is reused for as long as
    // this composable stays in composition.
    val markwon = remember {
        Markwon.create(context)
    }

    // Style arguments are applied only when the factory creates the view, so later changes to them
    // do not restyle it, while markdown is applied in update.
    AndroidView(
        factory = {
            createTextView(textSize, textColor, textAlign, it)
        },
        modifier = modifier,
        update = {
            setMarkdown(markwon, markdown, it)
        }
    )
}

private fun createTextView(
    textSize: Float,
    @ColorRes
    textColor: Int,
    textAlign: TextAlign,
    it: Context
): TextView {
    return TextView(it).apply {
        setTextSize(textSize)
        setTextColor(ContextCompat.getColor(it, textColor))
        // TextAlign values other than Center and End, such as Justify or Left, fall back to start
        // alignment.
        textAlignment =
            when (textAlign) {
                TextAlign.Center -> View.TEXT_ALIGNMENT_CENTER
                TextAlign.End -> View.TEXT_ALIGNMENT_TEXT_END
                else -> View.TEXT_ALIGNMENT_TEXT_START
            }
    }
}

private fun setMarkdown(
    markwon: Markwon,
    markdown: String,
    it: TextView
) {
    markwon.setMarkdown(it, markdown)
}
