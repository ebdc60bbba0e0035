/*
 * Acts as the placement lambda for a custom layout: when invoked with a PlacementScope, it calls
 * the measurer's q with the stored measurables and placeable map, using the measurer as receiver.
 */
package com.quadevel.assessment.summary.view

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

internal class ConstraintLayoutPlacement(
    private val measurer: Measurer2,
    private val measurables: List<Measurable>,
    private val placeableMap: MutableMap<Any, Placeable?>
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) = with(measurer) {
        q(scope, measurables, placeableMap)
    }
}
