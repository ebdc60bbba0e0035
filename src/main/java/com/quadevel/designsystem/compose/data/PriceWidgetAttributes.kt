/*
 * Holds mutable price widget settings, where each of the four texts has its own visibility flag
 * and every field defaults to false, empty or null.
 */
package com.quadevel.designsystem.compose.data

import androidx.compose.ui.Modifier

data class PriceWidgetAttributes(
    var modifier: Modifier? = null,
    var captionVisible: Boolean = false,
    var priceVisible: Boolean = false,
    var priceIcon: Int? = null,
    var originalPriceVisible: Boolean = false,
    var payAtHospitalVisible: Boolean = false,
    var captionText: String = "",
    var priceText: String = "",
    var originalPriceText: String = "",
    var payAtHospitalText: String = ""
)
