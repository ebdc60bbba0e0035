package com.quadevel.androidcommons.screenshot

/**
 * The options for a capture requested through [ScreenCaptureState].
 *
 * @param width the width of the bitmap to be generated, If this value is null, Match_Parent will be considered.
 * @param height the height of the bitmap to be generated,If this value is null, view measured height will be considered.
 */
data class ScreenCaptureOptions(
    val width: Int? = null,
    val height: Int? = null
)
