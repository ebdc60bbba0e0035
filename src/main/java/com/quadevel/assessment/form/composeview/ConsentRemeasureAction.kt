/*
 * Forces a new measure pass by flipping a state flag that the measure policy reads, for example
 * false to true, then back to false on the next call.
 */
package com.quadevel.assessment.form.composeview

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

class ConsentRemeasureAction(
    private val remeasureRequesterState: MutableState<Boolean>,
    private val constraintSet: ConstraintSetForInlineDsl,
) : () -> Unit {
    override fun invoke() {
        remeasureRequesterState.value = !remeasureRequesterState.value
        constraintSet.i(true)
    }
}
