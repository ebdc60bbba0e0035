/*
 * Pins an element to the parent's start edge, directly below the indicator.
 */
package com.quadevel.designsystem.compose.organisms

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class IndicatorStartEdgeConstraint(private val indicator : ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = scope.run {
        start.linkTo(parent.start)

        // No end or bottom link is set, so the size stays at its default.
        top.linkTo(indicator.bottom)
    }
}
