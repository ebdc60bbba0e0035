/*
 * Places an element in the space above the title, between the parent's top and the title's top.
 */
package com.quadevel.designsystem.compose.organisms

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class TitleConstraint(private val title : ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = scope.run {
        start.linkTo(title.start)

        top.linkTo(parent.top)

        // Linking both sides to the title's edges centres the element horizontally over the title.
        end.linkTo(title.end)

        bottom.linkTo(title.top)
    }
}
