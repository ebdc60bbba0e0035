/*
 * Plays one voice-note file at a time through a shared MediaPlayer and publishes Idle, Playing or
 * Paused through a StateFlow. play pauses or resumes when the same message id is already active;
 * otherwise it tears everything down and starts a new player. startPlayback takes audio focus
 * before creating the player, and a coroutine ticker refreshes positionMs while Playing. The
 * player, ticker and focus requester are shared mutable fields, so stop must run before each new
 * start. Focus loss routes into pausePlayback, and completion routes into stop.
 */
package com.quadevel.madura.ui.chat.media

import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import com.quadevel.madura.ui.chat.utils.ChatUIConfig
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber

object VoiceNotePlaybackManager : VoiceNotePlayback {
    private val _state = MutableStateFlow<PlaybackState>(PlaybackState.Idle)

    override val state: StateFlow<PlaybackState> = _state.asStateFlow()

    private var currentPlayer: MediaPlayer? = null
    private var tickerJob: Job? = null
    private var tickerScope: CoroutineScope? = null

    /**
     * Holds the requester while focus is held. It is null after stop or after a failed start, and
     * resumePlayback reuses it when set.
     */
    private var focusRequester: AudioFocusRequester? = null

    // Replaceable seams; they default to the Android implementations.
    private var playerFactory: () -> MediaPlayer = { createMediaPlayer() }
    private var focusRequesterProvider: () -> AudioFocusRequester = { createFocusRequester() }

    // Dispatcher the position ticker runs on.
    private var tickContext: CoroutineContext = Dispatchers.Main

    /**
     * All three loss kinds pause playback, including the duckable one, which pauses rather than
     * lowering the volume. Focus gains are not handled, so playback never resumes by itself.
     */
    private val focusListener =
        AudioManager.OnAudioFocusChangeListener { focusChange ->
            when (focusChange) {
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK,
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
                AudioManager.AUDIOFOCUS_LOSS,
                -> pausePlayback()
            }
        }

    override fun play(
        messageId: String,
        file: File,
    ) {
        // A matching id toggles the current playback: Playing pauses and Paused resumes. A
        // different id or Idle falls through, so tapping a second bubble drops the first one.
        when (val current = _state.value) {
            is PlaybackState.Playing -> {
                if (current.messageId == messageId) {
                    pausePlayback()
                    return
                }
            }

            is PlaybackState.Paused -> {
                if (current.messageId == messageId) {
                    resumePlayback(current)
                    return
                }
            }

            PlaybackState.Idle -> Unit
        }

        // stop releases any previous player and abandons its focus before startPlayback overwrites
        // currentPlayer. It also resets the state to Idle, which stays in place if the new start
        // fails.
        stop()
        startPlayback(messageId, file)
    }

    override fun stop() {
        stopTicker()
        currentPlayer?.apply {
            // MediaPlayer.stop throws IllegalStateException from some states, such as the error
            // state. Catching it lets release still run.
            try {
                stop()
            } catch (e: IllegalStateException) {
                Timber.w("voice note player stop in invalid state")
            }
            release()
        }
        currentPlayer = null

        focusRequester?.abandonFocus(focusListener)
        focusRequester = null

        _state.value = PlaybackState.Idle
    }

    override fun seek(
        messageId: String,
        fraction: Float,
    ) {
        val player = currentPlayer ?: return
        val current = _state.value
        val durationMs =
            when (current) {
                is PlaybackState.Playing -> if (current.messageId == messageId) current.durationMs else return
                is PlaybackState.Paused -> if (current.messageId == messageId) current.durationMs else return
                PlaybackState.Idle -> return
            }
        // The fraction is clamped before scaling. For example, durationMs 12000 with fraction 0.25
        // gives 3000, and fraction 1.4 gives 12000. The state takes the new position at once
        // instead of waiting for the next tick.
        val targetMs = (durationMs * fraction.coerceIn(0f, 1f)).toLong()
        player.seekTo(targetMs.toInt())
        _state.value =
            when (current) {
                is PlaybackState.Playing -> current.copy(positionMs = targetMs)
                is PlaybackState.Paused -> current.copy(positionMs = targetMs)
                PlaybackState.Idle -> current
            }
    }

    private fun startPlayback(
        messageId: String,
        file: File,
    ) {
        val requester = focusRequesterProvider()
        // When focus is denied, no player is created and the state stays Idle.
        if (!requester.requestFocus(focusListener)) {
            Timber.w("voice note audio focus denied id=%s", messageId)
            return
        }
        focusRequester = requester

        val mediaPlayer = playerFactory()
        try {
            mediaPlayer.setDataSource(file.absolutePath)
            mediaPlayer.prepare()
            // On completion stop runs, which releases the player and returns the state to Idle.
            mediaPlayer.setOnCompletionListener { onPlaybackCompleted(it) }
            mediaPlayer.start()
        } catch (e: Exception) {
            Timber.e("voice note playback failed id=%s", messageId)
            mediaPlayer.release()

            requester.abandonFocus(focusListener)
            focusRequester = null
            return
        }

        currentPlayer = mediaPlayer
        // MediaPlayer reports -1 when the duration is unknown. The value is clamped to 0, so a
        // later seek then always targets 0.
        _state.value =
            PlaybackState.Playing(
                messageId = messageId,
                positionMs = 0L,
                durationMs = mediaPlayer.duration.toLong().coerceAtLeast(0L),
            )

        startTicker()
    }

    private fun onPlaybackCompleted(mediaPlayer: MediaPlayer) {
        stop()
    }

    private fun resumePlayback(current: PlaybackState.Paused) {
        val player = currentPlayer ?: return
        // When focus is denied on resume, the player stays paused and the state remains Paused.
        val requester = focusRequester ?: focusRequesterProvider()
        if (!requester.requestFocus(focusListener)) {
            return
        }
        focusRequester = requester

        player.start()
        _state.value =
            PlaybackState.Playing(
                messageId = current.messageId,
                positionMs = current.positionMs,
                durationMs = current.durationMs,
            )
        startTicker()
    }

    private fun pausePlayback() {
        // Only Playing is handled, so a focus loss while Paused or Idle does nothing.
        val playing = _state.value as? PlaybackState.Playing ?: return
        stopTicker()

        val player = currentPlayer
        // The position is read from the player after pausing, so the paused position does not lag
        // up to one tick behind.
        val pausedMs =
            if (player != null) {
                player.pause()
                player.currentPosition.toLong()
            } else {
                playing.positionMs
            }

        _state.value =
            PlaybackState.Paused(
                messageId = playing.messageId,
                positionMs = pausedMs,
                durationMs = playing.durationMs,
            )
    }

    private fun startTicker() {
        stopTicker()
        val scope = CoroutineScope(SupervisorJob() + tickContext)
        tickerScope = scope
        tickerJob =
            scope.launch {
                while (isActive) {
                    delay(POSITION_TICK_MS)
                    // The loop also ends by itself once the state leaves Playing or the player is
                    // cleared, even without being cancelled.
                    val current = _state.value as? PlaybackState.Playing ?: break
                    val player = currentPlayer ?: break
                    _state.value =
                        current.copy(positionMs = player.currentPosition.toLong())
                }
            }
    }

    private fun stopTicker() {
        tickerJob?.cancel()
        tickerJob = null
        tickerScope = null
    }

    /**
     * Media usage with speech content type, applied to every player this object creates.
     */
    fun createAudioAttributes(): AudioAttributes =
        AudioAttributes
            .Builder()
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
            .build()

    private fun createMediaPlayer(): MediaPlayer =
        MediaPlayer().apply {
            setAudioAttributes(createAudioAttributes())
        }

    private fun createFocusRequester(): AudioFocusRequester =
        SystemAudioFocusRequester(ChatUIConfig.appContext)

    /**
     * At 50 ms the ticker emits about 20 position updates per second while playing.
     */
    const val POSITION_TICK_MS = 50L
}
