package com.quadevel.madura.ui.chat.media

import com.quadevel.madura.core.chat.data.models.ChatMediaMeta

/**
 * Result of validating a video picked for a chat message.
 */
sealed class VideoValidationResult {
    /** The video passed validation. */
    data class Valid(val meta: ChatMediaMeta) : VideoValidationResult()

    /** Duration exceeds the allowed limit. */
    data class TooLong(val durationMs: Long, val limitSec: Int) : VideoValidationResult()

    /** File size exceeds the allowed limit. */
    data class TooLarge(val sizeBytes: Long, val limitMb: Int) : VideoValidationResult()

    /** The video format is not supported. */
    object UnsupportedFormat : VideoValidationResult()

    /** The video could not be read. */
    object Unreadable : VideoValidationResult()
}
