/*
 * Constrains an element to fill the strip between the parent's start and the indicator's start,
 * matching the indicator's top and bottom.
 */
package com.quadevel.designsystem.compose.organisms

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class IndicatorConstraint(private val indicator : ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = scope.run {
        start.linkTo(parent.start)

        top.linkTo(indicator.top)

        bottom.linkTo(indicator.bottom)

        end.linkTo(indicator.start)

        // The width is the distance between the two horizontal anchors, so an indicator starting
        // at 48px gives a width of 48px.
        width = Dimension.fillToConstraints
    }
}
