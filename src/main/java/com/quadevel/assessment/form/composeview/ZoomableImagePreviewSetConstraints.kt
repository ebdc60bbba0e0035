/*
 * Side-effect callback that snapshots the layout scope's constraints on each call and either seeds
 * the start and end states or pushes the snapshot to a channel.
 */
package com.quadevel.assessment.form.composeview

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet

import kotlinx.coroutines.channels.Channel

internal class ZoomableImagePreviewSetConstraints(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>
) : () -> Unit {
    // The first pass seeds both start and end; later changes are sent to the channel.
    override fun invoke() {
        // Wraps a clone of the scope's container object, taken fresh on every call.
        val rawConstraintSet = RawConstraintSet(scope.containerObject.clone())
        // If either state is null, both are set, leaving start and end holding the same instance.
        if (start.value == null || end.value == null) {
            start.value = rawConstraintSet
            end.value = start.value
        } else {
            // trySend never suspends; if the channel can't take the value, its result is ignored
            // and this snapshot is dropped.
            channel.trySend(rawConstraintSet)
        }
    }
}
