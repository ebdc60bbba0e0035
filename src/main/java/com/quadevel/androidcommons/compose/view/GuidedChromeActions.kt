package com.quadevel.androidcommons.compose.view

/**
 * Action callbacks for the guided camera chrome. Slot taps fire [onRetake] with the slot index.
 */
data class GuidedChromeActions(
    val onShutter: () -> Unit,
    val onRetake: (slotIndex: Int) -> Unit,
    val onDone: () -> Unit,
    val onClose: () -> Unit,
    val onFlipCamera: () -> Unit,
    val onGalleryClick: () -> Unit
)
