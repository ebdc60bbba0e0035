package com.quadevel.madura.ui.chat.media

/**
 * Resolves the outgoing-media limits with per-field fallback: a null or non-positive value never
 * imposes a zero allowance, it degrades to its own default, independently of the others.
 */
object ChatMediaLimits {
    /** Shared fallback MB for any absent media-size field. */
    const val DEFAULT_MEDIA_MB = 100

    const val DEFAULT_VIDEO_SECONDS = 60
    const val DEFAULT_VOICE_NOTE_SECONDS = 60

    /**
     * Zero and negatives are handled like null, e.g. (0, 60) gives 60 and (30, 60) gives 30.
     */
    private fun positiveOrDefault(
        value: Int?,
        default: Int,
    ): Int = value?.takeIf { it > 0 } ?: default

    /** Defaults to [DEFAULT_MEDIA_MB] MB. */
    fun getMaxMediaMb(value: Int?): Int = positiveOrDefault(value, DEFAULT_MEDIA_MB)

    /** Defaults to [DEFAULT_MEDIA_MB] MB. */
    fun getMaxUploadMb(value: Int?): Int = positiveOrDefault(value, DEFAULT_MEDIA_MB)

    fun getMaxVideoSeconds(value: Int?): Int = positiveOrDefault(value, DEFAULT_VIDEO_SECONDS)

    fun getMaxVoiceNoteSeconds(value: Int?): Int = positiveOrDefault(value, DEFAULT_VOICE_NOTE_SECONDS)
}
