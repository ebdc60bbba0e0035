/*
 * Flips the state that InsuranceBenefitMeasurePolicy reads, so every call (false to true to false)
 * requests a remeasure, then calls i(true).
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

internal class RemeasureRequestAction(private val constraintSet: ConstraintSetForInlineDsl,
    private val remeasureRequesterState: MutableState<Boolean>) : () -> Unit {

    override fun invoke() {
        remeasureRequesterState.value = !remeasureRequesterState.value
        constraintSet.i(true)
    }
}
