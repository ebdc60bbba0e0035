/*
 * Renders the voice-note composer bars and the mic button that starts recordings.
 * VoiceNoteComposer collects the view model's UI state and the playback state, then picks one bar:
 * a recording bar for a hold or locked recording, a preview bar once a recording exists, or
 * nothing when idle. The mic button does not touch the view model. It reports taps, hold start,
 * drag offsets, cancel, lock and release to its caller through callbacks. Both bars reuse the
 * private delete, icon and circle-button pieces, and every colour except the two file-level ones
 * comes from VoiceNoteStyle.
 */
package com.quadevel.madura.ui.chat.media

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quadevel.madura.ui.R

/** Alpha of the disabled mic button. */
internal const val VOICE_NOTE_DISABLED_ALPHA: Float = 0.38f

/**
 * Shared background of the preview bar and the recording bar.
 */
private val BarBackground = Color(0xFFF4F5F7)
/**
 * Used for the preview duration text and the slide-to-cancel hint.
 */
private val SecondaryText = Color(0xFF6B6E73)

/** Horizontal drag to the left past this cancels the hold recording. */
private val VOICE_NOTE_CANCEL_THRESHOLD: Dp = 96.dp

/** Drag upward past this locks recording. */
private val VOICE_NOTE_LOCK_THRESHOLD: Dp = 72.dp

/**
 * The Voice Note composer: shows the recording bar (RecHold / RecLocked) or
 * the preview bar (Preview), or nothing in Idle. The mic button itself is
 * [VoiceNoteMicButton].
 *
 * Stateless: reads all live state through [viewModel]; [style] re-skins it.
 */
@Composable
internal fun VoiceNoteComposer(
    viewModel: VoiceNoteViewModel,
    modifier: Modifier = Modifier,
    playback: VoiceNotePlayback = VoiceNotePlaybackManager,
    style: VoiceNoteStyle = VoiceNoteStyle.patient,
) {
    // With the default minimum lifecycle state, collection pauses below STARTED, so neither flow
    // recomposes this while the screen is stopped.
    val uiState by viewModel.state.collectAsStateWithLifecycle()
    val playbackState by playback.state.collectAsStateWithLifecycle()

    // Binding the delegated value to a local lets each branch smart-cast it and read the
    // state-specific fields.
    when (val state = uiState) {
        is VoiceNoteUiState.RecHold -> VoiceNoteRecordingBar(
            elapsedMs = state.elapsedMs,
            waveform = state.waveform,
            isHold = true,
            onDelete = viewModel::cancelRecording,
            onStop = viewModel::release,
            modifier = modifier,
            style = style,
        )

        is VoiceNoteUiState.RecLocked -> VoiceNoteRecordingBar(
            elapsedMs = state.elapsedMs,
            waveform = state.waveform,
            isHold = false,
            onDelete = viewModel::cancelRecording,
            onStop = viewModel::finishLockedRecording,
            modifier = modifier,
            style = style,
        )

        is VoiceNoteUiState.Preview -> {
            // The key must match the one passed to playback.seek below, so that the shown progress
            // and seeking address the same playback entry.
            val playbackBubble = VoiceNoteBubbleState.fromPlayback(
                messageKey = "voice_note_preview",
                fallbackDurationMs = state.durationMs,
                playback = playbackState,
            )
            VoiceNotePreviewBar(
                waveform = state.waveform,
                durationMs = state.durationMs,
                isPlaying = playbackBubble.isPlaying,
                progress = playbackBubble.progress,
                onPlayPause = viewModel::playPreview,
                onDelete = viewModel::deletePreview,
                onSend = viewModel::sendPreview,
                modifier = modifier,
                onSeek = { ratio -> playback.seek("voice_note_preview", ratio) },
                style = style,
            )
        }

        // Idle emits nothing, so the composer takes no space until a recording starts.
        VoiceNoteUiState.Idle -> Unit
    }
}

/**
 * The mic button.
 *
 * Tap-vs-hold arbitration: after pointer-down, a release within the
 * long-press timeout fires [onTap]. Still down at the deadline ->
 * [onHoldStart] fires, and subsequent pointer moves drive [onDrag] with the
 * displacement from the down point; dragging left past
 * [VOICE_NOTE_CANCEL_THRESHOLD] fires [onCancel]; dragging up past
 * [VOICE_NOTE_LOCK_THRESHOLD] fires [onLock]; a release fires [onRelease].
 * While disabled, only a completed tap is reported, via [onDisabledTap].
 */
@Composable
internal fun VoiceNoteMicButton(
    enabled: Boolean,
    onTap: () -> Unit,
    onHoldStart: () -> Unit,
    onCancel: () -> Unit,
    onLock: () -> Unit,
    onRelease: () -> Unit,
    onDisabledTap: () -> Unit,
    modifier: Modifier = Modifier,
    onDrag: (dragX: Float, dragY: Float) -> Unit = { _, _ -> },
    style: VoiceNoteStyle = VoiceNoteStyle.patient,
) {
    // The background switches to the hold colour while a hold is in progress.
    val pressed = remember { mutableStateOf(false) }
    // A null micBackground means no circle is drawn behind the icon; the icon then takes
    // style.micTint instead of its own drawable colours.
    val background = if (pressed.value) style.micHoldBackground else style.micBackground
    val density = LocalDensity.current
    // Pointer positions arrive in pixels, so both dp thresholds are converted at the current
    // density before being compared with drag offsets.
    val cancelThresholdPx = with(density) { VOICE_NOTE_CANCEL_THRESHOLD.toPx() }
    val lockThresholdPx = with(density) { VOICE_NOTE_LOCK_THRESHOLD.toPx() }

    // Read the latest callbacks/enabled flag from inside the gesture
    // coroutine without restarting pointerInput (which would cancel a
    // gesture in progress).
    val currentCallbacks by rememberUpdatedState(
        MicCallbacks(
            enabled,
            onTap,
            {
                // Each wrapper updates pressed before forwarding, so the hold colour turns on at
                // hold start and turns off on cancel, lock or release.
                pressed.value = true
                onHoldStart()
            },
            {
                pressed.value = false
                onCancel()
            },
            {
                pressed.value = false
                onLock()
            },
            {
                pressed.value = false
                onRelease()
            },
            onDisabledTap,
            onDrag,
        ),
    )

    Box(
        modifier = modifier
            .semantics { testTagsAsResourceId = true }
            .testTag("chat_mic_button")
            .size(40.dp)
            .alpha(if (enabled) 1f else VOICE_NOTE_DISABLED_ALPHA)
            .then(
                if (background != null) {
                    Modifier.background(background, CircleShape)
                } else {
                    Modifier
                },
            )
            .pointerInput(Unit) {
                awaitEachGesture {
                    val down = awaitFirstDown()
                    // The callbacks, including enabled, are read once per gesture. A change in
                    // enabled during a press therefore takes effect only on the next press.
                    val callbacks = currentCallbacks
                    if (!callbacks.enabled) {
                        // Disabled: only a completed tap is reported; no hold or drag.
                        if (waitForUpOrCancellation() != null) callbacks.onDisabledTap()
                        return@awaitEachGesture
                    }
                    // The result is true when the pointer was lifted before the long-press
                    // timeout and false when the press was cancelled. Reaching the deadline
                    // yields null, which falls through to the hold path.
                    val longPress = withTimeoutOrNull(viewConfiguration.longPressTimeoutMillis) {
                        waitForUpOrCancellation() != null
                    }
                    if (longPress != null) {
                        if (longPress) callbacks.onTap()
                        return@awaitEachGesture
                    }

                    // From here, the gesture is a hold, and exactly one of release, cancel or lock
                    // ends the loop below. The only exception is when the tracked pointer
                    // disappears from an event.
                    callbacks.onHoldStart()
                    while (true) {
                        val event = awaitPointerEvent()
                        // Only the pointer that started the gesture is followed. If it is missing
                        // from an event, the loop ends without firing any callback.
                        val change = event.changes.firstOrNull { it.id == down.id } ?: break
                        if (!change.pressed) {
                            callbacks.onRelease()
                            break
                        }
                        // Offsets are measured from the down point, not from the previous event.
                        // Negative x is left, and negative y is up, because Compose y grows
                        // downward.
                        val dragX = change.position.x - down.position.x
                        val dragY = change.position.y - down.position.y
                        // onDrag fires before the threshold checks, so the caller also receives
                        // the offset that triggers cancel or lock.
                        callbacks.onDrag(dragX, dragY)
                        // At density 2.0, the 96 dp threshold is 192 px, so a dragX of -200
                        // cancels. Cancel is checked before lock, so a move past both thresholds
                        // in one event cancels.
                        if (dragX < -cancelThresholdPx) {
                            callbacks.onCancel()
                            break
                        }
                        // At density 2.0, the 72 dp threshold is 144 px, so a dragY of -150 locks.
                        // After lock the loop ends, and the later finger lift in this gesture is
                        // not reported.
                        if (dragY < -lockThresholdPx) {
                            callbacks.onLock()
                            break
                        }
                    }
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        // Color.Unspecified keeps the drawable's own colours when a background circle is shown.
        Icon(
            painter = painterResource(R.drawable.ic_voice_note_mic),
            contentDescription = stringResource(R.string.voice_note_cd_record),
            modifier = Modifier.size(22.dp),
            tint = if (background != null) Color.Unspecified else style.micTint,
        )
    }
}

/** The inline preview player shown after recording. */
@Composable
internal fun VoiceNotePreviewBar(
    waveform: List<Int>,
    durationMs: Long,
    isPlaying: Boolean,
    progress: Float,
    onPlayPause: () -> Unit,
    onDelete: () -> Unit,
    onSend: () -> Unit,
    modifier: Modifier = Modifier,
    onSeek: ((Float) -> Unit)? = null,
    style: VoiceNoteStyle = VoiceNoteStyle.patient,
) {
    // The left-to-right order is delete, play/pause, waveform, duration and send.
    Row(
        modifier = modifier
            .semantics { testTagsAsResourceId = true }
            .testTag("voice_preview_bar")
            .fillMaxWidth()
            .background(BarBackground)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        DeleteIcon(testTag = "voice_preview_delete", onDelete = onDelete)
        // The icon and its spoken description switch together on isPlaying, so the button always
        // announces the action it will perform.
        ComposerIcon(
            iconRes = if (isPlaying) R.drawable.ic_voice_note_pause else R.drawable.ic_voice_note_play,
            descRes = if (isPlaying) R.string.voice_note_cd_pause else R.string.voice_note_cd_play,
            testTag = "voice_preview_play_pause",
            style = style,
            onClick = onPlayPause,
        )
        // The weight lets the waveform take all width left over after the fixed-size controls and
        // the duration text.
        WaveformBar(
            samples = waveform,
            progress = progress,
            modifier = Modifier.weight(1f),
            color = style.accent,
            onSeek = onSeek,
        )
        // Shows the total duration from the state, not the current playback position.
        Text(
            text = ChatMediaFormat.formatDuration(durationMs),
            color = SecondaryText,
            fontSize = 12.sp,
        )
        CircleActionButton(
            descRes = R.string.voice_note_cd_send,
            testTag = "voice_preview_send",
            style = style,
            onClick = onSend,
        ) {
            // The description is null here because CircleActionButton already puts the label on
            // the enclosing Box; a second one would be read twice.
            Icon(
                painter = painterResource(R.drawable.ic_voice_note_send),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Color.White,
            )
        }
    }
}

/** The recording bar shown while a hold or locked recording runs. */
@Composable
internal fun VoiceNoteRecordingBar(
    elapsedMs: Long,
    waveform: List<Int>,
    isHold: Boolean,
    onDelete: () -> Unit,
    onStop: () -> Unit,
    modifier: Modifier = Modifier,
    style: VoiceNoteStyle = VoiceNoteStyle.patient,
) {
    Row(
        modifier = modifier
            .semantics { testTagsAsResourceId = true }
            .testTag("voice_recording_bar")
            .fillMaxWidth()
            .background(BarBackground)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // In hold mode, the bar shows the slide-to-cancel hint in place of the delete and stop
        // buttons. Cancel and release then come from the mic button's gesture.
        if (!isHold) {
            DeleteIcon(testTag = "voice_recording_delete", onDelete = onDelete)
        }
        // The small accent dot marks that recording is in progress.
        Box(
            modifier = Modifier
                .testTag("voice_recording_dot")
                .size(8.dp)
                .background(style.accent, CircleShape),
        )
        Text(
            text = ChatMediaFormat.formatDuration(elapsedMs),
            color = style.accent,
            fontSize = 14.sp,
            modifier = Modifier.testTag("voice_recording_timer"),
        )
        // The weight lets the live waveform fill the width between the timer and the trailing hint
        // or stop button.
        LiveWaveform(
            levels = waveform,
            modifier = Modifier.weight(1f),
        )
        if (isHold) {
            Text(
                text = stringResource(R.string.voice_note_slide_cancel),
                color = SecondaryText,
                fontSize = 12.sp,
                modifier = Modifier.testTag("voice_recording_slide_cancel"),
            )
        } else {
            // Only a locked recording shows a stop button, which calls onStop.
            CircleActionButton(
                descRes = R.string.voice_note_cd_stop,
                testTag = "voice_recording_stop",
                style = style,
                onClick = onStop,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_voice_note_stop),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Color.White,
                )
            }
        }
    }
}

/** Accent circle button around [content] (the preview send / recording stop). */
@Composable
private fun CircleActionButton(
    descRes: Int,
    testTag: String,
    style: VoiceNoteStyle,
    onClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    // The label is resolved once and used both as the click label and as the content description
    // of the whole button.
    val description = stringResource(descRes)
    // Clipping to the circle comes before background and clickable, so the fill and the press
    // indication stay inside the circle rather than the square bounds.
    Box(
        modifier = Modifier
            .testTag(testTag)
            .size(36.dp)
            .clip(CircleShape)
            .background(style.accent)
            .clickable(
                role = Role.Button,
                onClickLabel = description,
                onClick = onClick,
            )
            .semantics { contentDescription = description },
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}

/**
 * Icon button used for play/pause. Its tint defaults to the style accent, and the description is
 * set on the icon itself.
 */
@Composable
private fun ComposerIcon(
    iconRes: Int,
    descRes: Int,
    testTag: String,
    style: VoiceNoteStyle,
    onClick: () -> Unit,
    tint: Color = style.accent,
) {
    IconButton(
        modifier = Modifier
            .size(36.dp)
            .testTag(testTag),
        onClick = onClick,
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = stringResource(descRes),
            modifier = Modifier.size(22.dp),
            tint = tint,
        )
    }
}

/**
 * Delete button shared by both bars. It keeps the drawable's own colours and uses the same
 * preview-delete description in both places.
 */
@Composable
private fun DeleteIcon(
    testTag: String,
    onDelete: () -> Unit,
) {
    IconButton(
        modifier = Modifier
            .size(36.dp)
            .testTag(testTag),
        onClick = onDelete,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_voice_note_delete),
            contentDescription = stringResource(R.string.voice_note_cd_delete_preview),
            modifier = Modifier.size(22.dp),
            tint = Color.Unspecified,
        )
    }
}
