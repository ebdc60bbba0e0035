/*
 * A span that forces a given Typeface onto text, both when drawing and when measuring, so that
 * measured widths match the rendered font.
 */
package com.quadevel.flores.utils

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

/**
 * Custom Typeface to use extended fonts in Spans
 */
internal class CustomTypefaceSpan(
    family: String,
    private val newType: Typeface
) : TypefaceSpan(family) {

    override fun updateDrawState(ds: TextPaint) {
        applyTypeface(ds, newType)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint, newType)
    }
}

private fun applyTypeface(paint: Paint, typeface: Typeface) {
    paint.typeface = typeface
}
