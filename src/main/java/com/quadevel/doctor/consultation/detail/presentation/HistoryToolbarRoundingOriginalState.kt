package com.quadevel.doctor.consultation.detail.presentation

import android.graphics.drawable.Drawable

/**
 * EN: Holds the original toolbar and app bar backgrounds and the elevation.
 * ID: Menyimpan background asli toolbar dan app bar serta elevasinya.
 */
data class HistoryToolbarRoundingOriginalState(
    val toolbarBackground: Drawable?,
    val appBarBackground: Drawable?,
    val elevation: Float,
)
