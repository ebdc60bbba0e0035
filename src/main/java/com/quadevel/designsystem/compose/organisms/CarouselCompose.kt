package com.quadevel.designsystem.compose.organisms

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

/**
 * Keeps the indicator row scroll in sync with the pager so that adjacent items
 * (previous and next) remain visible when possible (hint of scroll).
 * When the current item is in the first or last visible slot, scrolls one step
 * so that two items on that side are visible (one fully + hint of second).
 */
@Composable
private fun CarouselPagerEffect(
    pagerState: PagerState,
    indicatorScrollState: LazyListState,
    items: Int,
) {
    // Keyed on the page: each page change cancels any scroll still running and re-evaluates.
    LaunchedEffect(pagerState.currentPage) {
        val anchorIndex =
            pagerState.currentPage
        val layoutInfo = indicatorScrollState.layoutInfo
        val visibleSize = layoutInfo.visibleItemsInfo.size
        // With no measured items, falls back to the last index so the end-of-list check still
        // works.
        val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: (items - 1)
        val firstVisibleIndex = indicatorScrollState.firstVisibleItemIndex

        when {
            // Checked first, so when only one or two items are visible, the forward scroll wins.
            anchorIndex > lastVisibleIndex - 1 -> {
                // Example: 4 visible, anchor 7 gives first 5, showing 5..8 with one item after the
                // anchor.
                val targetFirst = anchorIndex - visibleSize + 2
                indicatorScrollState.scrollToItem(targetFirst)
            }

            // Anchor in the first two slots: put its predecessor first, clamped to 0 at the start.
            anchorIndex <= firstVisibleIndex + 1 -> {
                indicatorScrollState
                    .scrollToItem((anchorIndex - 1).coerceAtLeast(0))
            }
        }
    }
}
