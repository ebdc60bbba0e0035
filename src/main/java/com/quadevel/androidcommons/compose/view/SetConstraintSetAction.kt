package com.quadevel.androidcommons.compose.view

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet

import kotlinx.coroutines.channels.Channel

/**
 * Action to update the constraint set for the current layout.
 *
 * Sends the new set to [channel] once [start] and [end] are known, otherwise stores it in both.
 */
class SetConstraintSetAction(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>
) : () -> Unit {

    override fun invoke() {
        updateSet()
    }

    private fun updateSet() {
        RawConstraintSet(scope.h().clone()).also { rawSet ->
            if (start.value != null && end.value != null) {
                channel.j(rawSet)
            } else {
                // On the first run both states get the same set, so start and end begin equal.
                start.value = rawSet
                end.value = start.value
            }
        }
    }
}
