package com.quadevel.androidcommons.compose.view

import androidx.constraintlayout.compose.ConstrainScope

/** Constrain items to the parent's top, start and bottom edges */
object ConstrainToParentEdges : (ConstrainScope) -> Unit {
    /**
     * There is no end link, so the item keeps its own width and sits against the start edge.
     */
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
            bottom.linkTo(parent.bottom)
        }
    }
}
