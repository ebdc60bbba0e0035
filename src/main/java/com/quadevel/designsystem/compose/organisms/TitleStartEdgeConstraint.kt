/*
 * Pins an element to the parent's start edge, directly below the title.
 */
package com.quadevel.designsystem.compose.organisms

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class TitleStartEdgeConstraint(private val title : ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = scope.run {
        start.linkTo(parent.start)

        // Only start and top are linked, so the element's size stays at its default.
        top.linkTo(title.bottom)
    }
}
