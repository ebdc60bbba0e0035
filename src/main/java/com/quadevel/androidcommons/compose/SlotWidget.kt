/*
 * Clears a caller-owned slot selection whenever slotInterface takes a new value; the composable
 * draws nothing.
 */
package com.quadevel.androidcommons.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.quadevel.androidcommons.widget.schedulewidget.Slot

@Composable
fun SlotWidgetComposable(
    slotInterface: String?,
    onSelectSlot: MutableState<Slot?>,
) {
    var selectedSlot by onSelectSlot

    // LaunchedEffect keys on slotInterface, so it also runs on first composition and clears any
    // earlier selection.
    LaunchedEffect(slotInterface) {
        selectedSlot = null // Clear selection when slotInterface changes
    }
}
