package com.quadevel.androidcommons.compose.view

import androidx.constraintlayout.compose.ConstrainScope

/** Constrain the call to action to the parent's top, end and bottom edges */
object ConstrainCtaToParent : (ConstrainScope) -> Unit {
    /**
     * This pins the item to the end edge, opposite the icon, so the date sits between the two.
     */
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            top.linkTo(parent.top)
            end.linkTo(parent.end)
            bottom.linkTo(parent.bottom)
        }
    }
}
