/*
 * Holds a measurer with its measurables and their placeable map, so placement can run later inside
 * whatever PlacementScope invoke receives.
 */
package com.quadevel.designsystem.compose.organisms

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

class ConstraintPlacementLambda(
    private val measurer: Measurer2,
    private val measurables: List<Measurable>,
    private val placeableMap: Map<Measurable, Placeable>,
) {
    fun invoke(scope: Placeable.PlacementScope) {
        measurer.q(scope, measurables, placeableMap)
    }
}
