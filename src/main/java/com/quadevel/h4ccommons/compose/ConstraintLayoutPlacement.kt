/*
 * Places measured children by handing the placement scope, the measurables and their placeables to
 * the measurer's q.
 */
package com.quadevel.h4ccommons.compose

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

/**
 * Handles placement of constraint layout children.
 */
internal class ConstraintLayoutPlacement(private val measurer: Measurer2) {
    /**
     * Keeps no state of its own; each call forwards its arguments to measurer unchanged.
     */
    fun placeChildren(scope: Placeable.PlacementScope, measurables: List<Measurable>, placeableMap: Map<Measurable, Placeable>) {
        measurer.q(scope, measurables, placeableMap)
    }
}
