/*
 * Acts as a placement block: invoking it with a PlacementScope passes that scope, the measurables
 * and the placeable map to the measurer's q.
 */
package com.quadevel.assessment.form.composeview

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

internal class MeasurePlacementContent(
    private val measurer: Measurer2,
    private val measurables: List<Measurable>,
    private val placeableMap: MutableMap<Measurable, Placeable?>
) : (Placeable.PlacementScope) -> Unit {

    fun Placeable.PlacementScope.placeMeasuredChildren() {
        measurer.q(this, measurables, placeableMap)
    }

    /**
     * Lets instances be passed wherever a (PlacementScope) -> Unit block is expected.
     */
    override fun invoke(
        scope: Placeable.PlacementScope
    ) {
        scope.placeMeasuredChildren()
    }
}
