package com.quadevel.madura.ui.chat.media

/**
 * Bundles the mic interaction callbacks so the mic composable keeps a small signature.
 * Each field is a caller-supplied action.
 */
internal data class MicCallbacks(
    /** Whether the mic currently accepts recording interaction. */
    val enabled: Boolean,
    /** Fired on a quick tap. */
    val onTap: () -> Unit,
    /** Fired when a hold on the mic starts. */
    val onHoldStart: () -> Unit,
    /** Fired when the user cancels the recording. */
    val onCancel: () -> Unit,
    /** Fired when the user locks the recording. */
    val onLock: () -> Unit,
    /** Fired when the user releases the mic. */
    val onRelease: () -> Unit,
    /** Fired when a tap lands on the disabled mic. */
    val onDisabledTap: () -> Unit,
    /** Fired with (dx, dy) as the user drags. */
    val onDrag: (dx: Float, dy: Float) -> Unit,
)
