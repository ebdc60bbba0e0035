package com.quadevel.androidcommons.compose.view

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Constraints for the selected date layout
 *
 * @param image - reference to image or icon
 * @param changeCta - reference to "change schedule" call to action
 */
class ConstrainDateToIconAndCta(
    private val image: ConstrainedLayoutReference,
    private val changeCta: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            top.linkTo(parent.top)
            start.linkTo(image.end)
            end.linkTo(changeCta.start)
            bottom.linkTo(parent.bottom)
            // fillToConstraints makes the width span from the icon's end to the CTA's start, so a
            // long date takes only the space left between them.
            width = Dimension.fillToConstraints
        }
    }
}
