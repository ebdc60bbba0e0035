package com.quadevel.madura.core.chat.data.models

/**
 * Typed metadata for chat media messages (voice note, video).
 *
 * @property type kind of media.
 * @property durationMs total media duration in milliseconds.
 * @property sizeBytes total media file size in bytes.
 * @property mimeType media-specific mime type.
 * @property waveform optional amplitude samples.
 * @property thumbnailBase64 optional Base64-encoded thumbnail.
 */
data class ChatMediaMeta(
    val type: MediaType,
    val durationMs: Long,
    val sizeBytes: Long,
    val mimeType: String,
    val waveform: List<Int>?,
    val thumbnailBase64: String?,
) {
    /** Wire-format discriminator. */
    enum class MediaType(val wire: String) {
        /**
         * fromWire matches these strings, so renaming one makes the old string map to null.
         */
        VOICE_NOTE("voice_note"),
        VIDEO("video");

        companion object {
            /**
             * This returns null for a null or unknown string. Matching is exact and
             * case-sensitive, so "Video" gives null.
             */
            fun fromWire(raw: String?): MediaType? = values().firstOrNull { it.wire == raw }
        }
    }
}
