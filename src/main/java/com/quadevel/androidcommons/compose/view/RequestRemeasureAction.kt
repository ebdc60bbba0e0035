/*
 * Toggles a boolean state and then calls constraintSet.i(true) on each invoke; a measure policy
 * that reads the same flag is invalidated by the toggle.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

/**
 * Action that requests a remeasure.
 */
class RequestRemeasureAction(
    private val remeasureRequesterState: MutableState<Boolean>,
    private val constraintSet: ConstraintSetForInlineDsl
) : () -> Unit {
    override fun invoke() {
        requestRemeasure()
    }

    fun requestRemeasure() {
        // Negating, rather than assigning true, makes every call a real value change, so repeated
        // requests are not dropped as equal writes.
        remeasureRequesterState.value = !remeasureRequesterState.value
        constraintSet.i(true)
    }
}
