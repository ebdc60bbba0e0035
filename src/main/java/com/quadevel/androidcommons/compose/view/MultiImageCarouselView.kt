package com.quadevel.androidcommons.compose.view

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.delay

// Waits the configured delay, then keeps animating to the next page, wrapping around at the end.
suspend fun autoScrollPager(
    autoScrollData: AutoScrollBehaviourData,
    pagerState: PagerState
) {
    delay(autoScrollData.autoScrollDelay)
    while (true) {
        // Modulo wraps the last page to 0, e.g. page 4 of 5 goes to 0; a pageCount of 0 throws
        // ArithmeticException.
        val nextPage = (pagerState.currentPage + 1) % pagerState.pageCount
        pagerState.animateScrollToPage(nextPage)
        delay(autoScrollData.autoScrollDelay)
    }
}
