/*
 * Holds optional button colours and an icon tint filter; every field defaults to null, so
 * ButtonParamsData() sets no colours.
 */
package com.quadevel.designsystem.compose.data

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter

data class ButtonParamsData(
    var backgroundColor: Color? = null,
    var borderColor: Color? = null,
    var fontColor: Color? = null,
    private var rightIconTintColor: ColorFilter? = null,
)
