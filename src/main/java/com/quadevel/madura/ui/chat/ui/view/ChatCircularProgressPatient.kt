/*
 * Replaces the parent's drawing, without calling it, with a rounded rectangle in finishedColor and
 * the text centred on it.
 */
package com.quadevel.madura.ui.chat.ui.view

import android.content.Context
import android.graphics.Canvas
import android.text.TextUtils
import android.util.AttributeSet

class ChatCircularProgressPatient(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : ChatCircularProgress(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    override fun onDraw(canvas: Canvas) {
        // draw background
        paint.color = finishedColor
        canvas.drawRoundRect(rectF, 50f, 50f, paint)

        canvas.save()

        if (!TextUtils.isEmpty(drawText)) {
            // Ascent is negative, so this baseline centres the glyphs vertically: height 100,
            // ascent -30, descent 8 gives (100 + 22) / 2 = 61.
            val baseLineY = (height - (textPaint!!.descent() + textPaint!!.ascent())) / 2
            val startX = (width - textPaint!!.measureText(drawText)) / 2
            canvas.drawText(drawText!!, startX, baseLineY, textPaint!!)
        }
    }
}
