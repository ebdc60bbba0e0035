/*
 * Measures the layout's children through a Measurer2. The measurer's r call receives the incoming
 * constraints, layout direction, constraint set, children, a placeables map and the optimization
 * level, and its result gives the reported width and height. Placement then calls q with the same
 * children and map. Reading the two states during measure subscribes each pass to content changes
 * and to remeasure requests.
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

internal class InsuranceBenefitMeasurePolicy(private val constraintSet: ConstraintSetForInlineDsl,
    private val contentTracker: MutableState<Unit>,
    private val measurer: Measurer2,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Boolean>) : MeasurePolicy {

    override fun MeasureScope.measure(measurables: List<Measurable>,
        constraints: Constraints): MeasureResult {
        // A fresh map is made for each pass and shared only by that pass's two measurer calls.
        val placeables: MutableMap<Measurable, Placeable> = mutableMapOf()
        // Read so that content changes trigger a new measure pass.
        contentTracker.value
        val layoutSize = measurer.r(constraints, layoutDirection,
            constraintSet, measurables, placeables, optimizationLevel)
        // Read so that remeasure requests trigger a new measure pass.
        remeasureRequesterState.value
        // The layout reports exactly the size the measurer returned; for example, 320 by 48 pixels
        // becomes a 320 by 48 layout.
        return layout(width = layoutSize.width, height
        = layoutSize.height) {
            measurer.q(this, measurables, placeables)
        }
    }
}
