/*
 * Placement lambda that holds a measurer, its measurables and a placeable map, and when invoked
 * calls the measurer's q() with the measurables and map inside the given placement scope.
 */
package com.quadevel.assessment.form.composeview

import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
import androidx.compose.ui.layout.Measurable

internal class ZoomableImagePreviewMeasureBlock(
    private val measurer: Measurer2,
    private val measurables: List<Measurable>,
    private val placeableMap: Map<Any, Placeable>
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(placementScope: Placeable.PlacementScope) {
        with(measurer) {
            placementScope.q(
                measurables,
                placeableMap
            )
        }
    }
}
