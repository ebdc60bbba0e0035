package com.quadevel.madura.ui.chat.media

/**
 * Which outgoing-media limit a send hit.
 */
sealed class ChatMediaLimitHit(val limit: Int) {
    /** [limit] = MB cap. */
    class VideoTooLarge(limit: Int) : ChatMediaLimitHit(limit)

    /** [limit] = seconds cap. */
    class VoiceNoteTooLong(limit: Int) : ChatMediaLimitHit(limit)

    /** [limit] = seconds cap. */
    class VideoTooLong(limit: Int) : ChatMediaLimitHit(limit)
}
