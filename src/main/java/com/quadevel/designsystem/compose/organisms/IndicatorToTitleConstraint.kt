package com.quadevel.designsystem.compose.organisms

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Three links target the indicator and one targets the parent. The anchors are read first and then
 * linked in order.
 */
private class IndicatorToTitleConstraint(private val indicator : ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) = p1.run {
        val top = indicator.c()
        val start = indicator.e()
        val end = indicator.b()
        val bottom = parent.c()

        f().linkTo(top)
        g().linkTo(start)
        b().linkTo(end)
        d().linkTo(bottom)

        n(Dimension.a())
    }
}
