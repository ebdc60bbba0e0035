/*
 * Serves as the placement block for layout. It forwards the PlacementScope to measurer.q together
 * with the child list and placeable map captured from the measure pass, so placement reuses those
 * measured results.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

/**
 * Place measured [Measurable] items during layout.
 */
class PlaceMeasurables(
    private val measurer: Measurer2,
    private val measurables: @kotlin.jvm.JvmSuppressWildcards List<Measurable>,
    private val placeableMap: Map<Measurable, Placeable>
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(p1: Placeable.PlacementScope) {
        placeMeasurables(p1)
    }

    /**
     * invoke is only a pass-through to this method, so calling either one gives the same result.
     */
    fun placeMeasurables(placementScope: Placeable.PlacementScope) {
        measurer.q(
            placementScope,
            measurables,
            placeableMap
        )
    }
}
