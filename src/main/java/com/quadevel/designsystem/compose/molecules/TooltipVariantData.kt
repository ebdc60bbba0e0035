/*
 * Bundles a tooltip's text, icon, pointer and callback settings in one mutable holder; every field
 * has a default, and both callbacks do nothing unless set.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.ui.unit.Dp

data class TooltipVariantData(
    var title: String? = null,
    var message: String? = null,
    var tooltipIcon: Int? = null,
    var actionButtonText: String? = null,
    var tooltipPointerDirection: TooltipPointerDirection = TooltipPointerDirection.TOP_END,
    var tooltipDistance: Dp? = null,
    var maxTitleLines: Int = 3,
    var onDismiss: () -> Unit = {},
    var onActionButtonClick: () -> Unit = {},
)
