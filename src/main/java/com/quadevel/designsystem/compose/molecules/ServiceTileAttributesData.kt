/*
 * Groups four tile dimensions, each zero dp by default, in var fields that can be reassigned after
 * construction.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.Stable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class ServiceTileAttributesData(
    @property:Stable var imageWidth: Dp = 0.dp,
    @property:Stable var imageHeight: Dp = 0.dp,
    @property:Stable var itemSpacing: Dp = 0.dp,
    @property:Stable var itemPadding: Dp = 0.dp,
)
