/*
 * Idle carries no data, while Playing and Paused each record which message is loaded and the
 * position within its duration.
 */
package com.quadevel.madura.ui.chat.media

/**
 * Per-message playback state. Immutable.
 */
sealed class PlaybackState {
    object Idle : PlaybackState()

    data class Playing(
        val messageId: String,
        val positionMs: Long,
        val durationMs: Long,
    ) : PlaybackState()

    data class Paused(
        val messageId: String,
        val positionMs: Long,
        val durationMs: Long,
    ) : PlaybackState()
}
