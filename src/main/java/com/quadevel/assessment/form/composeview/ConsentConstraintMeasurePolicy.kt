/*
 * Measures and places ConstraintLayout children with a Measurer2 and an inline-DSL constraint set.
 * Because measure reads both contentTracker and remeasureRequesterState, a write to either state
 * runs measurement again. Placeables are collected in measureMap and then placed by performLayout.
 */
package com.quadevel.assessment.form.composeview

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2

class ConsentConstraintMeasurePolicy(
    private val contentTracker: MutableState<Unit>,
    private val measurer: Measurer2,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Boolean>,
) : MeasurePolicy {

    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        // A new map is made for each pass. performMeasure fills it, and the placement block reads
        // the same map.
        val measureMap = mutableMapOf<Measurable, Placeable>()
        // Read so that measuring follows changes of this state.
        contentTracker.value
        val layoutSize = measurer.performMeasure(
            constraints,
            layoutDirection,
            constraintSet,
            measurables,
            measureMap,
            optimizationLevel
        )

        // The value is unused; the read ties measurement to the flag that ConsentRemeasureAction
        // flips.
        remeasureRequesterState.value
        return layout(
            width = layoutSize.width,
            height = layoutSize.height,
        ) {
            with(measurer) {
                // Runs during placement, after measure returns, using the Placeables stored in
                // measureMap.
                performLayout(
                    measurables,
                    measureMap,
                )
            }
        }
    }
}
