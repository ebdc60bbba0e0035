/*
 * Flips a Boolean state and then calls constraintSet.i(true). The state must already hold a
 * Boolean, or the cast in invoke throws.
 */
package com.quadevel.designsystem.utils

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

internal class RemeasureRequest(
    private val constraintSet: ConstraintSetForInlineDsl,
    private val remeasureRequesterState: MutableState<Any?>,
) : () -> Unit {
    override fun invoke() {
        remeasureRequesterState.apply { value = !(value as Boolean) }
        constraintSet.i(true)
    }
}
