/*
 * Holds the text, resource ids and callbacks for one tooltip. Only tooltipPointerDirection,
 * onDismiss and onActionButtonClick have no defaults, so every instance must supply these three.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.compose.ui.unit.Dp

data class TooltipData constructor(
val title: String? = null,
val message: String? = null,
val labelText: String? = null,
val actionButtonText: String? = null,
val tooltipPointerDirection: TooltipPointerDirection,
val tooltipDistance: Dp? = null,
val onDismiss: () -> Unit,
@DrawableRes val tooltipPointerColor: Int? = null,
@DrawableRes val tooltipCancelBtnColor: Int? = null,
@ColorRes val tooltipTextcolor: Int? = null,
@DrawableRes val tooltipBgColor: Int? = null,
val onActionButtonClick: () -> Unit,
)
