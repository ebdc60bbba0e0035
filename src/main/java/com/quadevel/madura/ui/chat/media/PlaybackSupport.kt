package com.quadevel.madura.ui.chat.media

/**
 * Codec-support capability for voice notes that arrive already encoded.
 */
sealed class PlaybackSupport {
    object Supported : PlaybackSupport()
    /**
     * codecMime is null when the codec could not be named.
     */
    data class Unsupported(val codecMime: String?) : PlaybackSupport()
    object Unknown : PlaybackSupport()
}
