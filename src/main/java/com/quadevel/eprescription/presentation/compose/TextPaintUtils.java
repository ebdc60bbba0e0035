/*
 * Sets a TextPaint's underlineColor field directly, replacing whatever value it held.
 */
package com.quadevel.eprescription.presentation.compose;

import android.text.TextPaint;

public final class TextPaintUtils {

    public static void setUnderlineColor(TextPaint textPaint, int underlineColor) {
        textPaint.underlineColor = underlineColor;
    }
}
