/*
 * Renders the lazy-list row at index by looking up its label in items and choosing an indicator
 * state before calling GetProgressIndicatorCompose with the shared list.
 */
package com.quadevel.designsystem.compose.organisms

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class IndexedItemsContent(
    private val items: List<String>,
    private val currentPage: Int,
    private val list: ArrayList<String>,
) {
    @Composable
    fun invoke(
        it: LazyItemScope,
        index: Int,
    ) {
        val item = items[index]
        // With currentPage 2, indices 0 to 2 get COMPLETED and index 3 onward STANDBY.
        val indicatorType =
            if (index <= currentPage) ProgressIndicatorType.COMPLETED else ProgressIndicatorType.STANDBY
        GetProgressIndicatorCompose(
            index = index,
            list = list,
            progressIndicatorType = indicatorType,
            activeIndex = currentPage,
            item = item
        )
    }
}
