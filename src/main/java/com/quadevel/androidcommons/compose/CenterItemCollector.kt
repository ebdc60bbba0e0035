/*
 * Takes each new index from a flow, marks the user as scrolling and stores the index, so the
 * auto-scroll loop skips its next step.
 */
package com.quadevel.androidcommons.compose

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class CenterItemCollector(
        private val centerItemIndex: MutableIntState,
        private val userScrolling: MutableState<Boolean>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        onIndexEmitted(value)
    }

    internal suspend fun onIndexEmitted(index: Int) {
        userScrolling.setUserScrolling(true)
        centerItemIndex.intValue = index
    }
}
