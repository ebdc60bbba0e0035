/*
 * A clickable span whose click and draw-state hooks do nothing, so it neither reacts to taps nor
 * restyles text.
 */
package com.quadevel.madura.core.chat.utils

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

internal class ChatTextClickableSpan : ClickableSpan() {
    override fun onClick(widget: View) {}

    override fun updateDrawState(ds: TextPaint) {}
}
