package com.quadevel.h4ccommons.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Constrains an element below the banner title, spanning the parent horizontally.
 */
internal class ConstrainBelowTitle(private val bannerTitleText: ConstrainedLayoutReference) {
    /**
     * Linking both the top and bottom makes the element sit between the title's bottom and the
     * parent's bottom. Linking both the start and end spans it across the parent.
     */
    fun constrainBelowTitle(c: ConstrainScope) {
        c.top.linkTo(bannerTitleText.bottom)
        c.bottom.linkTo(c.parent.bottom)
        c.start.linkTo(c.parent.start)
        c.end.linkTo(c.parent.end)
    }
}
