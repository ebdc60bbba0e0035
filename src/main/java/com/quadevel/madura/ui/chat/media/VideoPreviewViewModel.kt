/*
 * Drives the video preview screen. It reads the path and limits from SavedStateHandle, runs the
 * injected validator once on viewModelScope, and publishes the mapped result through state, which
 * starts at Validating. The play position is kept in SavedStateHandle.
 */
package com.quadevel.madura.ui.chat.media

import androidx.lifecycle.SavedStateHandle
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.CoroutineContextProvider
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class VideoPreviewViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val contextProvider: CoroutineContextProvider,
    private val validator: suspend (File, Int, Int, CoroutineContext) -> VideoValidationResult =
        { file, maxSizeMb, maxDurationSec, ioContext ->
            ChatMediaValidator.validateVideo(file, maxSizeMb, maxDurationSec, ioContext)
        },
) : BaseViewModel(contextProvider) {
    companion object {
        const val KEY_FILE_PATH = "extra_video_path"
        const val KEY_MAX_SIZE_MB = "extra_max_size_mb"
        const val KEY_MAX_DURATION_SEC = "extra_max_duration_sec"
        const val KEY_PLAY_POSITION_MS = "state_play_position_ms"
    }

    // A missing path becomes the empty string, which init treats as Unreadable without calling the
    // validator.
    val filePath: String = savedStateHandle[KEY_FILE_PATH] ?: ""

    private val mutableState = MutableStateFlow<VideoPreviewUiState>(VideoPreviewUiState.Validating)
    val state: StateFlow<VideoPreviewUiState> = mutableState.asStateFlow()

    // Has no backing field; reads and writes go straight to SavedStateHandle, defaulting to 0 when
    // nothing was saved.
    var playPositionMs: Long
        get() = savedStateHandle[KEY_PLAY_POSITION_MS] ?: 0L
        set(value) {
            savedStateHandle[KEY_PLAY_POSITION_MS] = value
        }

    init {
        // Missing limits default to 0, and the validator decides what 0 means.
        val maxSizeMb: Int = savedStateHandle[KEY_MAX_SIZE_MB] ?: 0
        val maxDurationSec: Int = savedStateHandle[KEY_MAX_DURATION_SEC] ?: 0
        viewModelScope.launch {
            val result =
                if (filePath.isEmpty()) {
                    VideoValidationResult.Unreadable
                } else {
                    validator(File(filePath), maxSizeMb, maxDurationSec, contextProvider.ioContext)
                }
            // Set once; nothing here returns to Validating or validates again.
            mutableState.value = result.toUiState()
        }
    }

    // For example, TooLong with limitSec 60 becomes Invalid(TOO_LONG, limit = 60, durationMs) and
    // leaves sizeBytes null. TooLarge likewise fills limitMb and sizeBytes.
    private fun VideoValidationResult.toUiState(): VideoPreviewUiState =
        when (this) {
            is VideoValidationResult.Valid -> VideoPreviewUiState.Valid(meta)
            is VideoValidationResult.TooLarge ->
                VideoPreviewUiState.Invalid(
                    reason = VideoInvalidReason.TOO_LARGE,
                    limit = limitMb,
                    sizeBytes = sizeBytes,
                )
            is VideoValidationResult.TooLong ->
                VideoPreviewUiState.Invalid(
                    reason = VideoInvalidReason.TOO_LONG,
                    limit = limitSec,
                    durationMs = durationMs,
                )
            // These carry no numbers, so limit stays 0 and size and duration stay null.
            VideoValidationResult.UnsupportedFormat -> VideoPreviewUiState.Invalid(VideoInvalidReason.UNSUPPORTED)
            VideoValidationResult.Unreadable -> VideoPreviewUiState.Invalid(VideoInvalidReason.UNREADABLE)
        }
}
