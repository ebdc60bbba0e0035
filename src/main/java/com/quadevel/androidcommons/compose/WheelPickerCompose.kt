/*
 * Draws a vertical wheel of strings as a LazyColumn padded with null rows at both ends, so that
 * when snapped, the first visible row's index equals the real index of the item in the middle row.
 * Flings snap to rows, and each row's graphics layer fades and shrinks it by its distance from the
 * viewport center. Two effects watch the list state: one flags that a drag started, and the other
 * turns the settled position into an index through snapIndex once scrolling stops. The
 * initialIndex effect scrolls without a drag, so only user gestures reach onItemSelected.
 */
package com.quadevel.androidcommons.compose

import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.toFontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import kotlin.math.abs

/**
 * Content types let the lazy list reuse blank rows only for blank rows and text rows only for text
 * rows.
 */
private const val WHEEL_BLANK_CONTENT_TYPE = "blank"

private const val WHEEL_ITEM_CONTENT_TYPE = "item"

/**
 * Scale and alpha a row reaches at the viewport edge; a centered row gets 1, and rows in between
 * are interpolated linearly by applyItemGraphics.
 */
private const val WHEEL_EDGE_MIN_SCALE = 0.6f

private const val WHEEL_EDGE_MIN_ALPHA = 0.3f

/**
 * A scroll-snapping wheel picker rendered with Compose.
 *
 * - Snaps to the nearest item after a fling.
 * - Reports the index centered in the viewport through [onItemSelected] only after a user drag
 *   settles, and only when it differs from the last reported index.
 * - Items near the vertical edges fade and shrink so the wheel reads as circular / 3D — driven by
 *   a cheap `graphicsLayer` transform that does not re-compose or re-measure items.
 *
 * Edge scale/alpha falloff is fixed. Callers can override [visibleItemCount] to render
 * more or fewer rows.
 *
 * @param items List of display strings shown in the wheel.
 * @param initialIndex Index centered on first laid out.
 * @param onItemSelected Callback with the settled center index.
 * @param modifier Modifier applied to the wheel; its height is set from [visibleItemCount].
 * @param visibleItemCount Number of rows visible at once (should be odd so there is a center row). Defaults to 5.
 */
@Composable
public fun WheelPickerCompose(
    items: List<String>,
    initialIndex: Int,
    onItemSelected: (index: Int) -> Unit,
    modifier: Modifier = Modifier,
    visibleItemCount: Int = 5,
) {
    // Nothing is drawn for an empty list, which also keeps the coerceIn below from getting an
    // upper bound of -1.
    if (items.isEmpty()) return

    // Blank rows per side; with 5 visible rows this is 2, enough for the first and last items to
    // reach the middle row.
    val centerPadding = visibleItemCount / 2

    // Row height from resources; each row and the wheel height derive from it.
    val itemHeight = dimensionResource(id = R.dimen.wheel_compose_item_height)
    // Pixel height used by snapIndex to decide whether a partly scrolled row counts as passed.
    val itemHeightPx = with(LocalDensity.current) { itemHeight.toPx() }

    val safeInitialIndex = initialIndex.coerceIn(0, items.lastIndex)
    // Remembered per items and padding, so the padded list is rebuilt only when either changes.
    val paddedItems = remember(items, centerPadding) { padWithBlanks(items, centerPadding) }
    // Because of the leading blanks, padded index k as the first visible row puts items[k] in the
    // center, so the real index is used directly.
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = safeInitialIndex)
    val snapFlingBehavior = rememberSnapFlingBehavior(lazyListState = listState)
    // Held as updated state so the long-lived effect keyed on listState sees the latest callback
    // and size without restarting.
    val latestOnItemSelected = rememberUpdatedState(onItemSelected)
    val latestLastIndex = rememberUpdatedState(items.lastIndex)
    // Set on a drag start and cleared when the following scroll settles, which separates gestures
    // from programmatic scrolls.
    val userInteracted = remember { mutableStateOf(false) }
    val lastEmittedIndex = remember { mutableStateOf(safeInitialIndex) }

    // Runs on first composition and whenever the clamped index changes; resetting the last
    // reported index means a later drag that settles on this index is not reported.
    LaunchedEffect(safeInitialIndex) {
        lastEmittedIndex.value = safeInitialIndex
        listState.scrollToItem(safeInitialIndex)
    }

    LaunchedEffect(listState) {
        // Only drag starts matter; a fling keeps scrolling after the drag ends, so the flag must
        // survive until scrolling stops.
        listState.interactionSource.interactions.collect { interaction ->
            if (interaction is DragInteraction.Start) {
                userInteracted.value = true
            }
        }
    }

    LaunchedEffect(listState) {
        // snapshotFlow emits the current value first and then each change, so the initial false is
        // skipped by the userInteracted check.
        snapshotFlow { listState.isScrollInProgress }
            .collect { isScrolling ->
                if (isScrolling || !userInteracted.value) return@collect
                // Cleared before emitting, so a later programmatic scroll stopping does not report
                // again.
                userInteracted.value = false
                // Example: itemHeightPx 100, first visible index 3 and offset 60 give index 4,
                // meaning items[4] is centered.
                val centered = snapIndex(
                    firstVisibleItemIndex = listState.firstVisibleItemIndex,
                    firstVisibleItemScrollOffset = listState.firstVisibleItemScrollOffset,
                    itemHeightPx = itemHeightPx,
                    lastIndex = latestLastIndex.value,
                )
                // Repeated settles on the same item, such as a short drag that snaps back, report
                // nothing.
                if (centered != lastEmittedIndex.value) {
                    lastEmittedIndex.value = centered
                    latestOnItemSelected.value(centered)
                }
            }
    }

    // When no font is loaded the family is null and Text uses its default family.
    val fontFamily: FontFamily? = loadFontOrDefault(
        LocalContext.current,
        R.font.nunito_semibold,
    )?.toFontFamily()
    val itemColor = colorResource(id = R.color.wheel_item_text_color)
    // The dimension's numeric value is reused as sp.
    val itemTextSize = dimensionResource(id = R.dimen.WheelItemTextSize).value.sp
    // Lets the wheel's scrolling take part in nested scrolling with an enclosing View-based scroll
    // parent.
    val nestedScrollInteropConnection = rememberNestedScrollInteropConnection(LocalView.current)

    // Height is exactly visibleItemCount rows, which is what lets the padding place one row in the
    // middle.
    LazyColumn(
        modifier = modifier
            .height(itemHeight * visibleItemCount)
            .nestedScroll(nestedScrollInteropConnection),
        state = listState,
        flingBehavior = snapFlingBehavior,
    ) {
        // Keys are positions in the padded list, so they stay unique even when strings repeat.
        items(
            count = paddedItems.size,
            key = { index -> index },
            contentType = { index -> if (paddedItems[index] == null) WHEEL_BLANK_CONTENT_TYPE else WHEEL_ITEM_CONTENT_TYPE },
        ) { index ->
            WheelItem(
                text = paddedItems[index],
                index = index,
                itemHeight = itemHeight,
                listState = listState,
                itemColor = itemColor,
                itemTextSize = itemTextSize,
                fontFamily = fontFamily,
            )
        }
    }
}

@Composable
private fun WheelItem(
    text: String?,
    index: Int,
    itemHeight: Dp,
    listState: LazyListState,
    itemColor: Color,
    itemTextSize: TextUnit,
    fontFamily: FontFamily?,
) {
    // The graphicsLayer block reads listState.layoutInfo, so scrolling reruns only this transform
    // rather than recomposing the row.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(itemHeight)
            .graphicsLayer { applyItemGraphics(listState, index) },
        contentAlignment = Alignment.Center,
    ) {
        // Blank padding rows keep their height but show no text.
        if (text == null) return@Box
        Text(
            text = text,
            modifier = Modifier.fillMaxWidth(),
            color = itemColor,
            fontSize = itemTextSize,
            fontFamily = fontFamily,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
        )
    }
}

/**
 * Maps a center factor of 0..1 linearly onto alpha 0.3..1 and scale 0.6..1; for example, factor
 * 0.2 gives alpha 0.44 and scale 0.68.
 */
private fun GraphicsLayerScope.applyItemGraphics(listState: LazyListState, index: Int) {
    val centerFactor = computeCenterFactor(listState.layoutInfo, index)
    alpha = WHEEL_EDGE_MIN_ALPHA + centerFactor * (1f - WHEEL_EDGE_MIN_ALPHA)
    val scale = WHEEL_EDGE_MIN_SCALE + centerFactor * (1f - WHEEL_EDGE_MIN_SCALE)
    scaleX = scale
    scaleY = scale
}

/**
 * Returns 1 for a row centered in the viewport, falling linearly to 0 at half a viewport away, and
 * 0 for rows not currently laid out.
 */
private fun computeCenterFactor(layoutInfo: LazyListLayoutInfo, itemIndex: Int): Float {
    val viewportCenter = (layoutInfo.viewportStartOffset + layoutInfo.viewportEndOffset) / 2f
    val itemInfo = layoutInfo.visibleItemsInfo.firstOrNull { it.index == itemIndex } ?: return 0f
    val itemCenter = itemInfo.offset + itemInfo.size / 2f
    // Half the viewport height, at least 1 so an empty viewport cannot divide by zero. Example:
    // viewport 0..500 has center 250, and a row at offset 0 of size 100 has center 50, distance
    // 200, factor 0.2.
    val maxDistance = (layoutInfo.viewportEndOffset - viewportCenter).coerceAtLeast(1f)
    return (1f - (abs(itemCenter - viewportCenter) / maxDistance)).coerceIn(0f, 1f)
}

/**
 * Rounds the scroll position to the nearest row: the first visible row, or the next one if more
 * than half of it has scrolled off. A non-positive row height disables rounding up, and the result
 * is clamped into the real items' range, with a negative lastIndex giving 0.
 */
internal fun snapIndex(
    firstVisibleItemIndex: Int,
    firstVisibleItemScrollOffset: Int,
    itemHeightPx: Float,
    lastIndex: Int,
): Int {
    val rawIndex = if (
        itemHeightPx > 0f && firstVisibleItemScrollOffset > itemHeightPx / 2f
    ) {
        firstVisibleItemIndex + 1
    } else {
        firstVisibleItemIndex
    }

    return rawIndex.coerceIn(0, maxOf(lastIndex, 0))
}

/**
 * Surrounds items with centerPadding nulls on each side; for example, [a, b] with padding 2
 * becomes [null, null, a, b, null, null].
 */
private fun padWithBlanks(items: List<String>, centerPadding: Int): List<String?> = buildList {
    repeat(centerPadding) { add(null) }
    addAll(items)
    repeat(centerPadding) { add(null) }
}
