package com.quadevel.designsystem.compose.organisms

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Used as a constrainAs block. It links this item to the parent and to the indicator reference,
 * then sets its dimension.
 */
private class IndicatorConstraint(private val indicator : ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) = p1.run {
        val top = parent.d()
        f().linkTo(top)

        g().linkTo(indicator.e())

        b().linkTo(indicator.b())

        d().linkTo(indicator.d())

        n(Dimension.a())
    }
}
