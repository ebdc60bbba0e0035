package com.quadevel.madura.ui.chat.media

import com.quadevel.madura.core.chat.data.models.ChatMediaMeta

/**
 * The values a voice-note bubble needs from the player, derived from one [PlaybackState].
 *
 * Only a playback state whose message matches the rendered voice note moves this bubble; any other
 * state yields the neutral state. A non-positive playback duration falls back to the bubble's own
 * duration.
 */
public data class VoiceNoteBubbleState(
    val isPlaying: Boolean,
    val progress: Float,
    val positionMs: Long,
    val durationMs: Long,
) {
    public companion object {
        /**
         * Maps a [PlaybackState] to what [VoiceNoteBubble] needs, scoped to one rendered voice note.
         *
         * @param messageKey the key of the voice note being rendered.
         * @param fallbackDurationMs the duration to use when the playback state carries none (`<= 0`).
         */
        public fun fromPlayback(
            messageKey: String,
            fallbackDurationMs: Long,
            playback: PlaybackState,
        ): VoiceNoteBubbleState {
            // Null when this bubble is not the one being played. That covers Idle and a Playing or
            // Paused state for another message.
            val matched: Triple<Boolean, Long, Long>? =
                when (playback) {
                    is PlaybackState.Playing ->
                        if (playback.messageId == messageKey) {
                            Triple(true, playback.positionMs, playback.durationMs)
                        } else {
                            null
                        }
                    is PlaybackState.Paused ->
                        if (playback.messageId == messageKey) {
                            Triple(false, playback.positionMs, playback.durationMs)
                        } else {
                            null
                        }
                    PlaybackState.Idle -> null
                }
            // The neutral state keeps the fallback duration so an unplayed bubble still shows its
            // length.
            if (matched == null) {
                return VoiceNoteBubbleState(
                    isPlaying = false,
                    progress = 0f,
                    positionMs = 0L,
                    durationMs = fallbackDurationMs,
                )
            }
            val (isPlaying, positionMs, playbackDurationMs) = matched
            // A player duration of zero or less falls back to the bubble's own duration.
            val dur = if (playbackDurationMs > 0L) playbackDurationMs else fallbackDurationMs
            // Clamped to 0..1, and zero when no duration is known, which avoids dividing by zero.
            // For example, 15000 of 60000 gives 0.25, and 61000 of 60000 gives 1.0.
            val progress = if (dur > 0L) (positionMs.toFloat() / dur).coerceIn(0f, 1f) else 0f
            return VoiceNoteBubbleState(
                isPlaying = isPlaying,
                progress = progress,
                positionMs = positionMs,
                durationMs = dur,
            )
        }

        /** The waveform to draw for [meta]: its own [ChatMediaMeta.waveform], or an empty list when absent. */
        public fun amplitudes(meta: ChatMediaMeta?): List<Int> = meta?.waveform ?: emptyList()
    }
}
