/*
 * Measures the children of a constraint layout. It passes the incoming constraints, layout
 * direction, constraint set, children, placeable map and optimization level to measurer.r and uses
 * the returned width and height as the layout size. In the placement block it calls measurer.q
 * with the same children and the same map.
 */
package com.quadevel.designsystem.utils

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2

internal class ConstraintMeasurePolicy(
    private val constraintSet: ConstraintSetForInlineDsl,
    private val contentTracker: MutableState<Unit>,
    private val measurer: Measurer2,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Any?>,
) : MeasurePolicy {

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // A new map on each measure pass; the same instance goes to both r and q.
        val map = mutableMapOf<Measurable, Placeable>()
        contentTracker.value // read so that we remeasure when the content changes
        val layoutSize = measurer.r(
            constraints, layoutDirection, constraintSet, measurables, map, optimizationLevel,
        )
        remeasureRequesterState.value // read so that we remeasure when remeasure is requested
        return layout(
            width = layoutSize.width,
            height = layoutSize.height,
        ) {
            with(measurer) {
                q(measurables, map)
            }
        }
    }
}
