/*
 * Ends a drag: beyond the pixel threshold it requests dismissal, otherwise it animates the shared
 * vertical offset back to zero.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.animation.core.animate
import androidx.compose.runtime.MutableFloatState
import kotlinx.coroutines.CoroutineScope

internal class BottomSheetDragEnd(
    private val offsetY: MutableFloatState,
    private val dismissThresholdPx: Float,
    private val onDismissRequest: () -> Unit
) {
    suspend fun CoroutineScope.create(velocityTracker: Float) {
        // The comparison is strictly greater, so an offset exactly equal to the threshold animates
        // back instead of dismissing.
        if (offsetY.floatValue > dismissThresholdPx) {
            onDismissRequest()
        } else {
            animate(
                initialValue = offsetY.floatValue, targetValue = 0f
            ) { value, _ ->
                offsetY.floatValue = value
            }
        }
    }
}
