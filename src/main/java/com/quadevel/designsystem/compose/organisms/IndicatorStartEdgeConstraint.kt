package com.quadevel.designsystem.compose.organisms

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Only two links are set here, and unlike IndicatorConstraint there is no dimension call.
 */
private class IndicatorStartEdgeConstraint(private val indicator : ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) = p1.run {
        val top = parent.d()
        f().linkTo(top)

        val start = indicator.b()
        g().linkTo(start)
    }
}
