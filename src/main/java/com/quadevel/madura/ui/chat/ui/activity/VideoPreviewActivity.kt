package com.quadevel.madura.ui.chat.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.CoroutineContextProvider
import com.quadevel.madura.core.chat.utils.toJson
import com.quadevel.madura.ui.chat.media.ChatMediaLimitHit
import com.quadevel.madura.ui.chat.media.VideoInvalidReason
import com.quadevel.madura.ui.chat.media.VideoPreviewUiState
import com.quadevel.madura.ui.chat.media.VideoPreviewViewModel
import com.quadevel.madura.ui.chat.media.VoiceNotePlaybackManager
import com.quadevel.madura.ui.chat.media.showLimitDialog
import java.io.File

/**
 * VideoPreviewActivity: previews a selected or recorded video until the user taps Send or closes it.
 * On Send: returns the video path and its media meta in the result Intent.
 * On close: deletes the video file and returns RESULT_CANCELED.
 */
class VideoPreviewActivity : AppCompatActivity() {

    private val viewModel: VideoPreviewViewModel by viewModels {
        viewModelFactory {
            initializer {
                VideoPreviewViewModel(createSavedStateHandle(), contextProvider)
            }
        }
    }

    private fun deleteTempVideo() {
        val path = viewModel.filePath
        // An empty path skips deletion. The delete result is ignored, so a file that cannot be
        // deleted stays on disk.
        if (path.isNotEmpty()) {
            File(path).delete()
        }
    }

    private fun resolveVideoSource(): VideoSource {
        val name = intent?.getStringExtra(EXTRA_VIDEO_SOURCE)
        return if (name != null) {
            // An unknown or renamed source name falls back to GALLERY instead of failing.
            VideoSource.entries.find { it.name == name } ?: VideoSource.GALLERY
        } else {
            VideoSource.GALLERY
        }
    }

    internal fun onCloseClicked() {
        deleteTempVideo()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    internal fun onSendClicked() {
        val state = viewModel.state.value
        if (state is VideoPreviewUiState.Valid) {
            // When the state is not Valid or meta is null, Send does nothing and the activity
            // stays open.
            state.meta?.let { meta ->
                val result = Intent()
                    .putExtra(EXTRA_VIDEO_PATH, viewModel.filePath)
                    .putExtra(EXTRA_MEDIA_META, toJson(meta).toString())
                setResult(Activity.RESULT_OK, result)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        VoiceNotePlaybackManager.stop()
        // Back goes through the same path as the close button, so the video file is deleted and
        // RESULT_CANCELED is set on back too.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onCloseClicked()
            }
        })
        setContent {
            val state by viewModel.state.collectAsStateWithLifecycle()

            // Keyed on state, so the dialog shows again whenever the state changes to a different
            // value, and again after the activity is recreated.
            LaunchedEffect(state) {
                findMediaLimitHit(state)?.let { hit ->
                    showLimitDialog(this@VideoPreviewActivity, hit)
                }
            }

            videoPreviewScreen(
                state = state,
                videoSource = resolveVideoSource(),
                onSendClicked = ::onSendClicked,
                onCloseClicked = ::onCloseClicked,
                isDoctorApp = intent?.getBooleanExtra(EXTRA_IS_DOCTOR_APP, false) ?: false,
            ) { modifier ->
                // player
                showVideoPlayer(
                    filePath = viewModel.filePath,
                    initialPositionMs = viewModel.playPositionMs,
                    onPositionChanged = viewModel::savePlayPosition,
                    modifier = modifier,
                )
            }
        }
    }

    /**
     * Maps an [VideoPreviewUiState.Invalid] state to a [ChatMediaLimitHit] for the shared dialog.
     * Returns null for any other state or invalid reason.
     */
    internal fun findMediaLimitHit(state: VideoPreviewUiState): ChatMediaLimitHit? {
        val invalid = state as? VideoPreviewUiState.Invalid ?: return null
        return when (invalid.reason) {
            VideoInvalidReason.TOO_LONG -> ChatMediaLimitHit.VideoTooLong(invalid.limit)
            VideoInvalidReason.TOO_LARGE -> ChatMediaLimitHit.VideoTooLarge(invalid.limit)
            else -> null
        }
    }

    companion object {
        const val EXTRA_VIDEO_PATH = "extra_video_path"
        const val EXTRA_MEDIA_META = "extra_media_meta"
        const val EXTRA_IS_DOCTOR_APP = "extra_is_doctor_app"
        const val EXTRA_VIDEO_SOURCE = "extra_video_source"

        internal fun createIntent(
            context: Context,
            filePath: String,
            videoSource: VideoSource,
            maxSizeMb: Int,
            maxDurationSec: Int,
            isDoctorApp: Boolean,
        ): Intent =
            Intent(context, VideoPreviewActivity::class.java).apply {
                putExtra(EXTRA_VIDEO_PATH, filePath)
                putExtra(EXTRA_IS_DOCTOR_APP, isDoctorApp)
                putExtra(EXTRA_VIDEO_SOURCE, videoSource.name)
                // These literal keys are not read here; the SavedStateHandle built by
                // createSavedStateHandle() receives the intent extras, so the view model sees them
                // under these exact names.
                putExtra("extra_max_size_mb", maxSizeMb)
                putExtra("extra_max_duration_sec", maxDurationSec)
            }

        /**
         * Shared by all instances. It is read only when the view model is first created, so
         * changing it later has no effect on an existing view model.
         */
        private var contextProvider: CoroutineContextProvider = AppCoroutineContextProvider
    }
}
