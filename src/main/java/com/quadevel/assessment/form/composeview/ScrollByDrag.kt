/*
 * Scrolls against the drag so content follows the pointer: a dragAmount of 30 calls scrollBy(-30).
 */
package com.quadevel.assessment.form.composeview

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy

internal suspend fun scrollByDrag(scrollState: ScrollState, dragAmount: Float) {
    scrollState.scrollBy(value = -dragAmount)
}
