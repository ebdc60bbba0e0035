/*
 * Runs a banner carousel. It measures how far an item sits from the viewport center, watches the
 * first visible index for changes, and moves on one banner every five seconds unless an index
 * change was seen. The watcher and the auto-scroll loop share the user-scrolling flag and the
 * center index. The watcher sets the flag, and the loop reads it and then clears it on each tick.
 */
package com.quadevel.androidcommons.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import com.quadevel.androidcommons.banner.domain.model.Banner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

internal fun MutableState<Boolean>.isUserScrolling(): Boolean = value
internal fun MutableState<Boolean>.setUserScrolling(value: Boolean) {
    this.value = value
}

@Composable
fun calculateOffset(listState: LazyListState, index: Int): Float {
    // Despite its name, this is the viewport length; it is halved below to get the center.
    val viewportCenter = listState.layoutInfo.viewportEndOffset - listState.layoutInfo.viewportStartOffset
    val item = listState.layoutInfo.visibleItemsInfo.find { it.index == index } ?: return 0f
    val itemCenter = item.offset + item.size / 2

    // With a viewport of 1000 and an item at offset 600 with size 200, the item center is 700, so
    // the offset is (700-500)/500 = 0.4; items that aren't visible return 0.
    return ((itemCenter - viewportCenter / 2) / (viewportCenter / 2).toFloat())
        .coerceIn(-1f, 1f)
}

internal suspend fun collectCenterItem(
        listState: LazyListState,
        centerItemIndex: MutableIntState,
        userScrolling: MutableState<Boolean>,
) {
    snapshotFlow { listState.firstVisibleItemIndex }
            .distinctUntilChanged()
            .collect(CenterItemCollector(centerItemIndex, userScrolling))
}

internal suspend fun autoScroll(
        coroutineScope: CoroutineScope,
        userScrolling: MutableState<Boolean>,
        centerItemIndex: MutableIntState,
        banners: List<Banner>,
        listState: LazyListState,
) {
    delay(5000)
    while (true) {
        if (!userScrolling.isUserScrolling()) {
            coroutineScope.launch {
                // Wraps to the first banner after the last, so with three banners index 2 goes to
                // 0.
                val nextIndex = (centerItemIndex.intValue + 1) % banners.size
                listState.scrollToItem(nextIndex)
                centerItemIndex.intValue = nextIndex
            }
        }
        // The flag is cleared on each tick, so only an index change during the next five seconds
        // pauses the following step.
        userScrolling.setUserScrolling(false)
        delay(5000)
    }
}
