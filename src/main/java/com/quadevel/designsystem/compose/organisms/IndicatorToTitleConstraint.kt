/*
 * Constrains an element to span from the indicator's end to the parent's end, vertically aligned
 * with the indicator's top and bottom.
 */
package com.quadevel.designsystem.compose.organisms

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class IndicatorToTitleConstraint(private val indicator : ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = scope.run {
        val indicatorEnd = indicator.end
        val indicatorTop = indicator.top
        val indicatorBottom = indicator.bottom
        val parentEnd = parent.end

        start.linkTo(indicatorEnd)
        top.linkTo(indicatorTop)
        bottom.linkTo(indicatorBottom)
        end.linkTo(parentEnd)

        // The width is the gap between the two horizontal anchors: a 360px parent with an
        // indicator ending at 40px gives 320px.
        width = Dimension.fillToConstraints
    }
}
