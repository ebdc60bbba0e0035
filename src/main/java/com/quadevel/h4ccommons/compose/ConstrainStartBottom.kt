/*
 * Pins an element to the parent's top and end edges, its top-end corner.
 */
package com.quadevel.h4ccommons.compose

import androidx.constraintlayout.compose.ConstrainScope

internal object ConstrainStartBottom {
    fun constrainStartBottom(c: ConstrainScope) {
        c.top.linkTo(c.parent.top)
        c.end.linkTo(c.parent.end)
    }
}
