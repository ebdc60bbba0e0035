package com.quadevel.androidcommons.compose.view

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.quadevel.androidcommons.R

/**
 * Data class that holds all the necessary information to display a FAB with an optional tooltip.
 *
 * @property showTooltip Controls the visibility of the tooltip.
 * @property tooltipText The text displayed inside the tooltip.
 * @property tooltipBackgroundColor The background color of the tooltip.
 * @property tooltipTextColor The color of the tooltip text.
 * @property tooltipShowDelayMillis The delay in milliseconds before the tooltip shows, defaults to 0.
 * @property onCloseTooltip Callback for when the tooltip is closed.
 * @property closeIconId The resource ID for the close icon of the tooltip.
 * @property closeIconTint The tint color of the close icon, if specified.
 * @property fabIcon The resource ID of the FAB icon.
 * @property fabSize The size of the FAB, defaults to 56.dp.
 * @property onFabClick Callback for when the FAB is clicked.
 */
data class GuidanceFabData(
    val showTooltip: Boolean,
    val tooltipText: String,
    val tooltipBackgroundColor: Color,
    val tooltipTextColor: Color,
    val tooltipShowDelayMillis: Long = 0L,
    val onCloseTooltip: () -> Unit,
    @DrawableRes val closeIconId: Int,
    val closeIconTint: Color? = Color.Black,
    @DrawableRes val fabIcon: Int = R.drawable.ic_hilda,
    val fabSize: Dp = 56.dp,
    val onFabClick: () -> Unit
)
