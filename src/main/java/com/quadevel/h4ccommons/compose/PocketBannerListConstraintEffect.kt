/*
 * Performs the same constraint hand-off as the SideEffect in ConstraintLayoutContent, packaged as
 * a callable () -> Unit. Each call wraps a clone of scope.h() in a RawConstraintSet.
 */
package com.quadevel.h4ccommons.compose

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

class PocketBannerListConstraintEffect(private val scope: ConstraintLayoutScope,
                                       private val start: MutableState<RawConstraintSet?>,
                                       private val end: MutableState<RawConstraintSet?>,
                                       private val channel: Channel<RawConstraintSet>): () -> Unit{
    override fun invoke() {
        val constraints = RawConstraintSet(scope.h().clone())
        // The first call seeds both states with one shared object, and every later call passes its
        // set to channel.j.
        if (start.value == null || end.value == null) {
            start.value = constraints
            end.value = start.value
        }
        else channel.j(constraints)
    }
}
