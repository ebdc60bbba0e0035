/*
 * Turns double taps on a full-screen image into zoom changes by writing to a scale state and an
 * offset state that the caller owns and passes in.
 */
package com.quadevel.doctor.consultation.summary.presentation

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class AidaAssessmentSummaryComposeViewKtFullScreenImageDialog(
    private val scaleDelegate: MutableFloatState,
    private val offsetDelegate: MutableState<Offset>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // detectTapGestures suspends and keeps handling taps until the pointer input is cancelled;
        // only double taps are acted on here.
        detectTapGestures(
            onDoubleTap = { tapOffset ->
                handleDoubleTap(scaleDelegate, offsetDelegate, tapOffset)
            }
        )
    }

    // Double tap toggles between the default scale and a 2.5x zoom
    private fun handleDoubleTap(
        scale: MutableFloatState,
        offset: MutableState<Offset>,
        tapOffset: Offset
    ) {
        // Any scale above 1 counts as zoomed in, so the next double tap resets the scale and also
        // zeroes the offset to undo any panning.
        if (scale.floatValue > 1f) {
            scale.floatValue = 1f
            offset.value = Offset.Zero
        } else {
            // A scale of 1 or less jumps straight to 2.5, and the offset keeps its current value.
            scale.floatValue = 2.5f
        }
    }
}
