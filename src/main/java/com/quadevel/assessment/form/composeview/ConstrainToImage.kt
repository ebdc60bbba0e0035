/*
 * Supplies a constraint block that links two anchors of the element being placed to two anchors of
 * the given image reference, each with a 4 dp margin.
 */
package com.quadevel.assessment.form.composeview

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ConstrainToImage(private val image: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrainBlock: ConstrainScope) {
        constrainBlock.g().linkTo(image.e(), margin = 4.dp)
        constrainBlock.d().linkTo(image.c(), margin = 4.dp)
    }
}
