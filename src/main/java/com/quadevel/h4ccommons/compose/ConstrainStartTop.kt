/*
 * Pins an element to the parent's top and start edges, its top-start corner.
 */
package com.quadevel.h4ccommons.compose

import androidx.constraintlayout.compose.ConstrainScope

internal object ConstrainStartTop {
    fun constrainStartTop(c: ConstrainScope) {
        c.top.linkTo(c.parent.top)
        c.start.linkTo(c.parent.start)
    }
}
