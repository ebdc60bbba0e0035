/*
 * Measures and places the children of a constraint layout by delegating both steps to the
 * Measurer2. The measure step passes the incoming constraints, layout direction, constraint set,
 * measurables and a fresh placeables map to measurer.r, then lays out at the returned size.
 * Placement hands that same map to measurer.q. Both MutableStates are read inside measure, so
 * Compose re-runs measurement whenever either of them is written.
 */
package com.quadevel.h4ccommons.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2

class ConstraintLayoutMeasurePolicy(private val contentTracker: MutableState<Unit>,
                                    private val measurer: Measurer2,
                                    private val constraintSet: ConstraintSetForInlineDsl,
                                    private val optimizationLevel: Int,
                                    private val remeasureRequesterState: MutableState<Unit>
    ) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // A new map is made on each pass, so no placeables carry over between passes. Because
        // measurer.r and measurer.q receive the same instance, whatever r leaves in it is what q
        // sees at placement.
        var placeables = mutableMapOf<Measurable,Placeable>()
        // Read so that content changes trigger a remeasure
        contentTracker.value
        val layoutSize: IntSize = measurer.r(
            constraints,
            layoutDirection,
            constraintSet,
            measurables,
            placeables,
            optimizationLevel
        )
        // Read so that remeasure requests are observed
        remeasureRequesterState.value
        return layout(
            width = layoutSize.width,
            height = layoutSize.height,
            placementBlock = {
                measurer.q(this, measurables, placeables)
            }
        )
    }
}
