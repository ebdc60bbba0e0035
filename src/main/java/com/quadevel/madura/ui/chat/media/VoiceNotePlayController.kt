package com.quadevel.madura.ui.chat.media

import java.io.File

/**
 * Owns the play-after-download handoff for one bubble, with request-key ownership.
 *
 * [playOrRequest] calls `requestLocalFile` only when the attachment is not local. [tryAutoPlay]
 * then starts playback only for the same [messageKey] that was passed to [playOrRequest].
 */
class VoiceNotePlayController(private val playback: VoiceNotePlayback = VoiceNotePlaybackManager) {
    /** Arms the pending key only when this bubble actually requests the fetch. */
    fun playOrRequest(messageKey: String, localFile: File?, requestLocalFile: () -> Unit) {
        if (localFile != null) {
            // Clearing the key here stops an earlier pending fetch from auto-playing over this
            // direct play.
            pendingPlayKey = null
            playback.play(messageKey, localFile)
        } else {
            // The key lives in the companion, so a later request from any bubble replaces it and
            // only the latest requester auto-plays.
            pendingPlayKey = messageKey
            requestLocalFile()
        }
    }

    /**
     * A resolved handoff carries the owning [messageKey]; only the bubble that armed it starts
     * playback.
     */
    fun tryAutoPlay(messageKey: String, localFile: File?) {
        // A null file leaves the key armed, so a later call with the file can still start
        // playback.
        if (localFile != null && pendingPlayKey == messageKey) {
            pendingPlayKey = null
            playback.play(messageKey, localFile)
        }
    }

    fun seek(
        messageKey: String,
        fraction: Float,
    ) {
        playback.seek(messageKey, fraction)
    }

    companion object {
        /** One-shot play handoff key, shared across controller instances. */
        @Volatile
        private var pendingPlayKey: String? = null
    }
}
