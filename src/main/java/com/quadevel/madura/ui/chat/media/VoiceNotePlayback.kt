package com.quadevel.madura.ui.chat.media

import java.io.File
import kotlinx.coroutines.flow.StateFlow

/**
 * Observable, seekable playback seam. [VoiceNotePlaybackManager] is the singleton impl.
 */
interface VoiceNotePlayback {
    val state: StateFlow<PlaybackState>

    /**
     * In the manager, calling again with the active id pauses or resumes instead of restarting.
     */
    fun play(
        messageId: String,
        file: File,
    )

    fun stop()

    /** Seek the matching active message to [fraction] (0..1) of its duration. No-op if not active. */
    fun seek(
        messageId: String,
        fraction: Float,
    )
}
