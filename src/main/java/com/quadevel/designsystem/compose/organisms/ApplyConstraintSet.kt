/*
 * Keeps a pair of constraint-set holders, start and end, in step with the constraints currently
 * held by a ConstraintLayoutScope. Each invoke clones what scope.h() returns and either hands that
 * copy to the channel or stores it in both holders.
 */
package com.quadevel.designsystem.compose.organisms

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

private class ApplyConstraintSet(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>
) : () -> Unit {


    override fun invoke() {
        applySet()
    }

    private fun applySet() {
        // The copy is cloned so that later changes in the scope cannot alter a set that has
        // already been stored or handed on.
        val cs = RawConstraintSet(scope.h().clone())

        // The copy goes to the channel only when both holders are filled. If either one is null,
        // both are reset, so end refers to the same object as start.
        if (start.value != null && end.value != null) {
            channel.j(cs)
        } else {
            start.value = cs
            end.value = start.value
        }
    }

}
