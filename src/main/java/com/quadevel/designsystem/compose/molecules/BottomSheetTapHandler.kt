/*
 * Forwards each tap found by detectTapGestures to onTap with its offset; being an object, one
 * instance serves every pointerInput that uses it.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal object BottomSheetTapHandler: PointerInputEventHandler {
    private fun onTap(offset: Offset) {

    }

    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onTap = { offset ->
                onTap(offset)
            }
        )
    }
}
