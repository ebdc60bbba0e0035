/*
 * Holds the visual options for the fraud-user screen, with defaults for every option except the
 * three colour resources.
 */
package com.quadevel.flores.activity

import androidx.annotation.ColorRes
import androidx.annotation.FontRes

/**
 * Dimensions are plain dp values that the screen converts with .dp.
 */
data class FraudUserStyle(
    val imageWidthDp: Int? = null,
    val imageHeightDp: Int? = null,
    @ColorRes val textColorRes: Int,
    val textCentered: Boolean = false,
    @FontRes val textFontRes: Int? = null,
    @ColorRes val buttonBackgroundColorRes: Int,
    val buttonCornerRadiusDp: Int = 4,
    @ColorRes val buttonTextColorRes: Int,
    val buttonAllCaps: Boolean = true,
    @FontRes val buttonFontRes: Int? = null,
    val buttonMinWidthDp: Int = 240,
    val buttonHeightDp: Int = 40,
)
