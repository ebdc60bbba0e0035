/*
 * Measures a constraint-layout row as a Compose MeasurePolicy. Each measure call creates an empty
 * map and passes it, with the incoming constraints, layout direction, constraint set and children,
 * to measurer.r, whose returned size becomes the layout size. The same map and child list go to
 * PlaceMeasurables, so placement works from this pass's data. Reading contentTracker and
 * remeasureRequesterState inside measure subscribes this pass to writes made on those states.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2

/**
 * Measures date and call to action during the layout phase.
 */
class DateAndCtaMeasurePolicy(
    private val measurer: Measurer2,
    private val optimizationLevel: Int,
    private val contentTracker: MutableState<Unit>,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val remeasureRequesterState: MutableState<Boolean>
) : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        // A new map on every pass; this instance is later handed by reference to the placement
        // block.
        val map = mutableMapOf<Measurable, Placeable>()
        contentTracker.value // Read so that measurement observes the state.
        // Only the width and height of the returned size are used, as the size reported to layout.
        val layoutSize = measurer.r(
            constraints,
            layoutDirection,
            constraintSet,
            measurables,
            map,
            optimizationLevel
        )
        // The read only subscribes to the flag; toggling it, as RequestRemeasureAction does,
        // invalidates this measurement.
        remeasureRequesterState.value
        return layout(
            layoutSize.width,
            layoutSize.height,
            placementBlock = PlaceMeasurables(measurer, measurables, map)
        )
    }
}
