/*
 * Preview states: Validating first, then Valid with metadata or Invalid with a reason plus, where
 * it applies, the limit and the measured size or duration.
 */
package com.quadevel.madura.ui.chat.media

import com.quadevel.madura.core.chat.data.models.ChatMediaMeta

sealed class VideoPreviewUiState {
    object Validating : VideoPreviewUiState()

    data class Valid(
        val meta: ChatMediaMeta,
    ) : VideoPreviewUiState()

    data class Invalid(
        val reason: VideoInvalidReason,
        val limit: Int = 0,
        val sizeBytes: Long? = null,
        val durationMs: Long? = null,
    ) : VideoPreviewUiState()
}
