/*
 * Renders one chat voice-note row from a caller-supplied VoiceNoteBubbleState and optional media
 * meta, and holds no playback state of its own. The play/pause button forwards taps to
 * onPlayPause, the waveform draws the state's progress and reports scrubs through onSeek, and a
 * text shows either the total length or the current position. The caller must feed back a new
 * state after those callbacks for the row to change. A separate helper logs a warning when a
 * message's media meta is missing.
 */
package com.quadevel.madura.ui.chat.media

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.madura.core.chat.data.models.ChatMediaMeta
import com.quadevel.madura.ui.R
import timber.log.Timber

/**
 * Fixed grey that ignores the style, so only the button and waveform follow the accent.
 */
private val SecondaryTextColor = Color(0xFF8D8D8D)
private val MicGlyphColor = Color(0xFFBFBFBF)

/**
 * The chat-bubble voice-note player.
 *
 * Layout: play/pause IconButton + a column ([WaveformBar] above an elapsed/total duration text)
 * + a static mic [Icon]. Tapping play/pause calls [onPlayPause]; scrubbing the waveform calls [onSeek].
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
public fun VoiceNoteBubble(
    meta: ChatMediaMeta?,
    state: VoiceNoteBubbleState,
    onPlayPause: () -> Unit,
    onSeek: (Float) -> Unit,
    modifier: Modifier = Modifier,
    style: VoiceNoteStyle = VoiceNoteStyle.patient,
) {
    // One accent colour fills the play/pause button and tints the waveform, keeping both in step.
    val accent = style.accent
    // A null meta or a meta without a waveform gives an empty list, so WaveformBar still gets a
    // non-null sample list.
    val amplitudes = VoiceNoteBubbleState.amplitudes(meta)

    // Expose the test tags below as resource ids for UI automation.
    Row(
        modifier =
            modifier
                .semantics { testTagsAsResourceId = true }
                .testTag("voice_note_bubble")
                .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // ── play / pause, filled with the style's accent ──
        IconButton(
            onClick = onPlayPause,
            modifier = Modifier.size(36.dp).testTag("voice_note_play_pause"),
            colors = IconButtonDefaults.iconButtonColors(containerColor = accent, contentColor = Color.White),
        ) {
            // The glyph and its content description below both key off isPlaying, so the icon and
            // its spoken label always agree.
            val glyph = if (state.isPlaying) R.drawable.ic_voice_note_pause else R.drawable.ic_voice_note_play
            val glyphCd =
                stringResource(
                    if (state.isPlaying) R.string.voice_note_cd_pause else R.string.voice_note_cd_play,
                )
            Icon(
                painter = painterResource(glyph),
                contentDescription = glyphCd,
                modifier = Modifier.size(20.dp),
            )
        }

        // ── centre: waveform on top of the duration readout ──
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start) {
            // When the state comes from VoiceNoteBubbleState.fromPlayback, progress is already
            // clamped to 0..1.
            WaveformBar(
                samples = amplitudes,
                progress = state.progress,
                onSeek = onSeek,
                modifier = Modifier.fillMaxWidth(),
                color = accent,
            )

            // Shows the total length before playback starts, e.g. paused at 0 of 42000 ms shows
            // 42000, while playing at 0 ms shows 0 and paused at 5000 ms shows 5000.
            val shownMs = if (!state.isPlaying && state.positionMs <= 0L) state.durationMs else state.positionMs
            // With no known duration and no position, the text stays empty instead of showing a
            // formatted zero.
            val durationText =
                if (state.durationMs <= 0L && shownMs <= 0L) {
                    ""
                } else {
                    ChatMediaFormat.formatDuration(shownMs)
                }
            Text(
                text = durationText,
                color = SecondaryTextColor,
                fontSize = 13.sp,
                modifier = Modifier.testTag("voice_note_duration"),
            )
        }

        // ── trailing mic glyph ──
        Icon(
            painter = painterResource(R.drawable.ic_voice_note_mic),
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = MicGlyphColor,
        )
    }
}

/**
 * Logs the missing-meta warning at warn level, with the id passed as a format argument.
 */
public fun logMissingMediaMeta(id: Long) {
    Timber.w("media meta missing id=%s", id)
}
