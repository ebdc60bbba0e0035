package com.quadevel.eprescription.util

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * Typed model for pregnancy-risk display properties (label, colors and icon).
 */
data class PregnancyRiskDisplay(
    val label: String,
    @ColorRes val backgroundColorRes: Int,
    @ColorRes val textColorRes: Int,
    @DrawableRes val iconRes: Int,
)
