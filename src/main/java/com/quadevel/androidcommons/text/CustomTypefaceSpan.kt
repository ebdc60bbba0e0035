/*
 * Draws and measures text with a given Typeface, so measured widths match what is drawn. Both
 * overrides go through applyTypeface, which simulates the styles the paint had but the new face
 * lacks.
 */
package com.quadevel.androidcommons.text

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan(
    family: String,
    private val newType: Typeface
) : TypefaceSpan(family) {
    override fun updateDrawState(ds: TextPaint) {
        applyTypeface(ds, this.newType)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint, this.newType)
    }

    // Fakes bold / italic styles the paint had that the new typeface lacks.
    private fun applyTypeface(paint: Paint, typeface: Typeface) {
        // Example: paint style 3 and new face style 1 give 2, so only the skew is added. A paint
        // with no typeface counts as style 0.
        val fakeStyle = (paint.getTypeface()?.style ?: 0) and typeface.style.inv()
        if ((fakeStyle and 1) != 0) {
            paint.setFakeBoldText(true)
        }
        if ((fakeStyle and 2) != 0) {
            paint.setTextSkewX(-0.25f)
        }
        paint.setTypeface(typeface)
    }
}
