/*
 * Lets the user preview a chat video before sending it and hands the outcome back to the caller as
 * an activity result. Callers build the launch Intent with createIntent. Its extras seed the view
 * model's saved-state handle, while the activity reads the source and doctor-app flag straight
 * from the Intent. The view model's state drives the Compose screen: a Valid state shows the size
 * badge and enables Send, and an Invalid state shows a banner and, for length or size limits, the
 * shared limit dialog. Send returns the path and JSON meta with RESULT_OK. The close icon, Cancel
 * and back all delete the file and return RESULT_CANCELED, and the player stores its position in
 * the view model so playback can resume after recreation.
 */
package com.quadevel.madura.ui.chat.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.widget.MediaController
import android.widget.VideoView
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.CoroutineContextProvider
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.designsystem.compose.molecules.Banner
import com.quadevel.designsystem.compose.molecules.BannerData
import com.quadevel.designsystem.compose.molecules.BannerType
import com.quadevel.madura.core.chat.utils.toJson
import com.quadevel.madura.ui.R
import com.quadevel.madura.ui.chat.media.ChatMediaFormat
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

    /**
     * The factory runs lazily on first access, inside setContent or a click handler. The handle
     * from createSavedStateHandle is filled from the launching Intent's extras, so the keys
     * written by createIntent are available to the view model.
     */
    private val viewModel: VideoPreviewViewModel by viewModels {
        viewModelFactory {
            initializer {
                VideoPreviewViewModel(createSavedStateHandle(), contextProvider)
            }
        }
    }

    /**
     * Shared by the close icon, Cancel and back. An empty path is skipped, and the Boolean
     * returned by delete is ignored, so a file that is already gone is not an error.
     */
    private fun deleteTempVideo() {
        val path = viewModel.filePath
        if (path.isNotEmpty()) {
            File(path).delete()
        }
    }

    /**
     * A missing extra and a name that matches no VideoSource entry both fall back to GALLERY. For
     * example, an extra holding a misspelled constant name yields GALLERY rather than throwing.
     */
    private fun resolveVideoSource(): VideoSource {
        val name = intent?.getStringExtra(EXTRA_VIDEO_SOURCE)
        return if (name != null) {
            VideoSource.entries.find { it.name == name } ?: VideoSource.GALLERY
        } else {
            VideoSource.GALLERY
        }
    }

    /**
     * Deletes the file before setResult and finish. The caller then receives only the cancel code
     * and no path that could point at a removed file.
     */
    internal fun onCloseClicked() {
        deleteTempVideo()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Reads the current state value rather than the composed one. If the state is not Valid or
     * meta is null, nothing happens and the activity stays open.
     */
    internal fun onSendClicked() {
        val state = viewModel.state.value
        if (state is VideoPreviewUiState.Valid) {
            state.meta?.let { meta ->
                val result = Intent()
                    .putExtra(EXTRA_VIDEO_PATH, viewModel.filePath)
                    .putExtra(EXTRA_MEDIA_META, meta.toJson().toString())
                // The meta is serialized to a JSON string because the result Intent carries it as
                // a plain String extra under EXTRA_MEDIA_META.
                setResult(Activity.RESULT_OK, result)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops any voice note that is playing so its audio does not overlap with the video.
        VoiceNotePlaybackManager.stop()
        // Routes system back through onCloseClicked, so leaving by back also deletes the file and
        // reports RESULT_CANCELED instead of a bare finish.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onCloseClicked()
            }
        })
        setContent {
            val state by viewModel.state.collectAsStateWithLifecycle()

            // Keyed on state, so the effect restarts whenever the state changes and checks the new
            // value. Only a TOO_LONG or TOO_LARGE Invalid state opens the dialog.
            LaunchedEffect(state) {
                findMediaLimitHit(state)?.let { hit ->
                    showLimitDialog(this@VideoPreviewActivity, hit)
                }
            }

            // The source and doctor flag are read from the Intent on each recomposition. A missing
            // EXTRA_IS_DOCTOR_APP means false.
            VideoPreviewScreen(
                state = state,
                source = resolveVideoSource(),
                onSend = ::onSendClicked,
                onClose = ::onCloseClicked,
                isH4dButton = intent?.getBooleanExtra(EXTRA_IS_DOCTOR_APP, false) ?: false,
            ) { modifier ->
                // player
                VideoPlayer(
                    videoPath = viewModel.filePath,
                    seekPosition = viewModel.playPositionMs,
                    onPositionChanged = { viewModel.playPositionMs = it },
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
        // Any state other than Invalid returns null right away.
        val invalid = state as? VideoPreviewUiState.Invalid ?: return null
        return when (invalid.reason) {
            // The limit is passed through unchanged. The else branch means any new reason gets no
            // dialog unless a case is added here.
            VideoInvalidReason.TOO_LONG -> ChatMediaLimitHit.VideoTooLong(invalid.limit)
            VideoInvalidReason.TOO_LARGE -> ChatMediaLimitHit.VideoTooLarge(invalid.limit)
            else -> null
        }
    }

    /**
     * The four constants are shared between the launch Intent and the result Intent.
     * EXTRA_VIDEO_PATH is used in both directions.
     */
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
                // This class never reads these two keys itself. They reach the view model through
                // the saved-state handle, so the view model must use these exact strings.
                putExtra("extra_max_size_mb", maxSizeMb)
                putExtra("extra_max_duration_sec", maxDurationSec)
            }

        /**
         * Captured when the view-model factory first runs. Whatever value it holds at that moment
         * is the one passed to the view model.
         */
        private var contextProvider: CoroutineContextProvider = AppCoroutineContextProvider
    }
}

/**
 * Gives the size badge a 60% opaque black background so white text stays readable over bright
 * video frames.
 */
private const val SIZE_BADGE_ALPHA = 0.6f

/**
 * Looping video player. When the view is released, the current playback position is reported
 * through [onPositionChanged] so playback can resume from there.
 */
@Composable
private fun VideoPlayer(
    videoPath: String,
    seekPosition: Long,
    onPositionChanged: (Long) -> Unit,
    modifier: Modifier,
) {
    // The factory runs once per view, so seekPosition and videoPath are taken at creation; later
    // changes do not move an existing player.
    AndroidView(
        factory = { context: Context ->
            val view = VideoView(context)
            val controller = MediaController(context)
            controller.setAnchorView(view)
            view.setMediaController(controller)
            view.setVideoPath(videoPath)
            view.setOnPreparedListener { player: MediaPlayer ->
                player.isLooping = true
                // The seek happens in the prepared listener because the player can only seek once
                // prepared. Long-to-Int truncation is harmless below about 24.8 days of
                // milliseconds (2147483647 ms).
                view.seekTo(seekPosition.toInt())
                // Playback starts automatically. Because isLooping is set, the clip restarts at
                // the end instead of stopping.
                view.start()
            }
            view
        },
        modifier = modifier,
        onRelease = { view ->
            onPositionChanged(view.currentPosition.toLong())
            view.stopPlayback()
        },
    )
}

/**
 * Pre-send video preview: the preview area with a size badge, a validation banner when the clip
 * is invalid, and Cancel / Send buttons. Send is only enabled for a valid clip.
 */
@Composable
fun VideoPreviewScreen(
    state: VideoPreviewUiState,
    source: VideoSource,
    onSend: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    isH4dButton: Boolean = false,
    previewContent: @Composable (Modifier) -> Unit = {},
) {
    // testTagsAsResourceId exposes the testTag strings below as resource ids, so UI Automator
    // tests can locate them.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black)
            .semantics { testTagsAsResourceId = true }
            .testTag("video_preview_screen"),
    ) {
        // The close icon calls the same onClose as Cancel and back.
        Row(modifier = Modifier.fillMaxWidth()) {
            IconButton(
                onClick = onClose,
                modifier = Modifier.testTag("video_preview_close_button"),
            ) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = null,
                    tint = Color.White,
                )
            }
        }
        // Weight 1f gives the preview whatever height the top row and bottom panel leave.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            // Drawn first so the size badge, a later child of the Box, sits on top of the video.
            previewContent(Modifier.fillMaxSize())
            // The badge shows only for Valid states, formatted from meta.sizeBytes by
            // ChatMediaFormat.
            if (state is VideoPreviewUiState.Valid) {
                Text(
                    text = ChatMediaFormat.formatFileSize(state.meta.sizeBytes),
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(12.dp)
                        .background(
                            Color.Black.copy(alpha = SIZE_BADGE_ALPHA),
                            RoundedCornerShape(4.dp),
                        )
                        .padding(horizontal = 8.dp, vertical = 4.dp)
                        .testTag("video_preview_size"),
                    color = Color.White,
                    fontSize = 12.sp,
                )
            }
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(16.dp),
        ) {
            // The banner and its 12.dp spacer appear together only for Invalid states, pushing the
            // buttons down. Valid states show only the buttons.
            if (state is VideoPreviewUiState.Invalid) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("video_preview_error"),
                ) {
                    Banner(
                        BannerData(
                            BannerType.CRITICAL,
                            bannerBody = invalidMessage(state),
                        ),
                    )
                }
                Spacer(modifier = Modifier.height(12.dp))
            }
            // Both buttons have weight 1f, so they split the width equally after the 8.dp gap.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                secondaryButton(
                    modifier = Modifier
                        .weight(1f)
                        .testTag("video_preview_cancel_button"),
                    buttonAttributes = ButtonAttributes(
                        ButtonHeight.LARGE,
                        stringResource(R.string.video_preview_cancel),
                        true,
                        isH4dButton,
                        onClick = onClose,
                    ),
                )
                // The third ButtonAttributes argument is the Valid check, and it is the value that
                // controls the enabled state described in the KDoc.
                PrimaryButtonCompose(
                    modifier = Modifier
                        .weight(1f)
                        .testTag("video_preview_send_button"),
                    buttonAttributes = ButtonAttributes(
                        ButtonHeight.LARGE,
                        stringResource(R.string.video_preview_send),
                        state is VideoPreviewUiState.Valid,
                        isH4dButton,
                        onClick = onSend,
                    ),
                )
            }
        }
    }
}

/**
 * The when has no else, so every VideoInvalidReason must have a case here. Size and length
 * messages format invalid.limit into their text, while unsupported and unreadable use fixed
 * strings.
 */
@Composable
private fun invalidMessage(invalid: VideoPreviewUiState.Invalid): String =
    when (invalid.reason) {
        VideoInvalidReason.TOO_LARGE -> stringResource(R.string.video_too_large, invalid.limit)
        VideoInvalidReason.TOO_LONG -> stringResource(R.string.video_too_long, invalid.limit)
        VideoInvalidReason.UNSUPPORTED -> stringResource(R.string.video_unsupported)
        VideoInvalidReason.UNREADABLE -> stringResource(R.string.video_unreadable)
    }
