/*
 * Lets a TextView react to taps on ClickableSpan text without making the text selectable. A press
 * highlights the span under the finger through the text selection, a release calls its onClick,
 * and touches elsewhere clear the highlight. getInstance hands out one lazily created shared
 * instance.
 */
package com.quadevel.madura.ui.chat.utils

import android.text.Selection
import android.text.Spannable
import android.text.method.BaseMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView
import misc.GeneratedAliasExcludeFromTestCoverage

class ClickableMovementMethod : BaseMovementMethod() {
    companion object {
        private var instance: ClickableMovementMethod? = null

        @GeneratedAliasExcludeFromTestCoverage
        fun getInstance(): ClickableMovementMethod {
            if (instance == null) {
                instance = ClickableMovementMethod()
            }
            return instance as ClickableMovementMethod
        }
    }

    override fun canSelectArbitrarily(): Boolean = false

    override fun initialize(
        widget: TextView,
        text: Spannable,
    ) {
        Selection.removeSelection(text)
    }

    @GeneratedAliasExcludeFromTestCoverage
    override fun onTouchEvent(
        widget: TextView,
        buffer: Spannable,
        event: MotionEvent,
    ): Boolean {
        val actionMasked = event.actionMasked
        if (actionMasked == MotionEvent.ACTION_DOWN || actionMasked == MotionEvent.ACTION_UP) {
            val xx = event.x.toInt()
            val yy = event.y.toInt()
            // The touch point is moved into layout coordinates by removing padding and adding
            // scroll. For x = 50, totalPaddingLeft 10 and scrollX 0, the layout is hit at 40.
            val x = xx - widget.totalPaddingLeft
            val y = yy - widget.totalPaddingTop
            val resultX = x + widget.getScrollX()
            val resultY = y + widget.getScrollY()
            val layout = widget.getLayout()
            val line = layout.getLineForVertical(resultY)
            val off = layout.getOffsetForHorizontal(line, resultX.toFloat())
            // This queries an empty range at the tapped offset. When spans overlap there, only the
            // first one returned is used.
            val links = buffer.getSpans(off, off, ClickableSpan::class.java)
            if (links.isNotEmpty()) {
                if (actionMasked == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget)
                } else {
                    Selection.setSelection(
                        buffer,
                        buffer.getSpanStart(links[0]),
                        buffer.getSpanEnd(links[0]),
                    )
                }
                // Returning true consumes the event. Touches off a link, and actions other than
                // DOWN and UP, return false.
                return true
            } else {
                Selection.removeSelection(buffer)
            }
        }
        return false
    }
}
