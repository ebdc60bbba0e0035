package com.quadevel.madura.ui.chat.media

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.CoroutineContextProvider
import com.quadevel.madura.core.chat.data.models.ChatMediaMeta
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Drives the voice-note composer states.
 *
 * Gesture→method mapping:
 * - hold-to-record: [startHold] … [release] / [cancelRecording]
 * - swipe-up-to-lock: [startHold] → [lockHold] … [finishLockedRecording]
 * - tap (preview mode): [startLocked] … [finishLockedRecording]
 *
 * [release] emits [VoiceNoteEvent.SendNow] with the measured on-device waveform.
 * Min-duration is measured from recording start to release; a release under
 * [MIN_DURATION_MS] sends nothing, the file is deleted, the state returns to idle
 * and a "hold to record" hint is emitted.
 */
class VoiceNoteViewModel(
    contextProvider: CoroutineContextProvider,
    private val recorder: VoiceRecorder,
    maxDuration: Int,
    private val playback: VoiceNotePlayback = VoiceNotePlaybackManager,
    private val clock: () -> Long = { System.currentTimeMillis() },
    private val waveformOf: (File) -> List<Int>? =
        VoiceNoteWaveform::fromFile,
) : BaseViewModel(contextProvider) {

    private val ioContext = contextProvider.ioContext

    private val _state = MutableStateFlow<VoiceNoteUiState>(VoiceNoteUiState.Idle)

    /** UI state (Idle → Rec-hold/locked → Preview). */
    val state: StateFlow<VoiceNoteUiState> = _state.asStateFlow()

    // tryEmit never suspends; the buffer queues up to 8 events for a slow collector. With no
    // collector, events are dropped.
    private val _events = MutableSharedFlow<VoiceNoteEvent>(extraBufferCapacity = 8)

    /** One-shot events (send, record error, hold hint, max duration reached). */
    val events: SharedFlow<VoiceNoteEvent> = _events.asSharedFlow()

    private var maxDurationSec: Int = ChatMediaLimits.getMaxVoiceNoteSeconds(maxDuration)
    private var recordingFile: File? = null
    private var startedAtMs = 0L
    private val samples = mutableListOf<Int>()
    private var tickerJob: Job? = null

    /** Begins recording (keep-listening / locked mode) — see [startHold] for hold-to-record. */
    fun startLocked() = startRecording(hold = false)

    /** Begins hold-to-record (finger on the mic button). */
    fun startHold() = startRecording(hold = true)

    /** Stops an ongoing recording and moves to the preview. */
    fun onStopRequested() = stopIfRecording()

    /** Updates the maximum recording duration. */
    fun setMaxDuration(maxDuration: Int) {
        maxDurationSec = ChatMediaLimits.getMaxVoiceNoteSeconds(maxDuration)
    }

    /** True while a hold or locked recording is running. */
    fun isRecording(): Boolean =
        _state.value is VoiceNoteUiState.RecHold || _state.value is VoiceNoteUiState.RecLocked

    /** Swipe-up-to-lock: the finger becomes optional. */
    fun lockHold() {
        // Locking keeps the elapsed time and live waveform; it has no effect unless in a hold
        // recording.
        val hold = _state.value as? VoiceNoteUiState.RecHold ?: return
        _state.value = VoiceNoteUiState.RecLocked(hold.elapsedMs, hold.waveform)
    }

    /** Hold-to-record release → stop, build the real waveform, auto-send now. */
    fun release() {
        // A locked recording ignores release; only finishLockedRecording ends it.
        if (_state.value !is VoiceNoteUiState.RecHold) return
        val (file, durationMs) = stopRecording()
            ?: return resetToIdle(showHint = true)
        val liveWaveform = ChatMediaFormat.downsampleWaveform(samples, ChatMediaFormat.WAVEFORM_SAMPLES)
        // The state returns to idle at once; SendNow follows only after the waveform is read on
        // the IO context.
        _state.value = VoiceNoteUiState.Idle
        viewModelScope.launch {
            val waveform = withContext(ioContext) { waveformOf(file) }
            // If the measured waveform can't be read, the 48-bar live waveform is sent instead.
            emitSendNow(file, durationMs, waveform ?: liveWaveform)
        }
    }

    /** Stops a locked recording and shows its preview; the measured waveform is
     * computed off the main thread. */
    fun finishLockedRecording() {
        if (_state.value !is VoiceNoteUiState.RecLocked) return
        // A too-short locked recording also returns to idle with the hold hint.
        toPreview(showHoldHint = true)
    }

    /** Sends the previewed voice note. */
    fun sendPreview() {
        val preview = _state.value as? VoiceNoteUiState.Preview ?: return
        // Playback stops before the preview file is handed off for sending.
        playback.stop()
        emitSendNow(preview.file, preview.durationMs, preview.waveform)
    }

    /** Plays the recorded preview. */
    fun playPreview() {
        val preview = _state.value as? VoiceNoteUiState.Preview ?: return
        playback.play(PREVIEW_PLAYBACK_ID, preview.file)
    }

    /** Discards an unfinished recording when the ViewModel is cleared. */
    override fun onCleared() {
        // Only a running recording is discarded here; the file is deleted.
        if (isRecording()) cancelRecording()
        super.onCleared()
    }

    /** Discards the ongoing recording and deletes its file. */
    fun cancelRecording() {
        if (!isRecording()) return
        cancelTicker()
        // Deletes the file returned by stop and also the one from start, so neither is left
        // behind.
        recorder.stop()?.delete()
        recordingFile?.delete()
        recordingFile = null
        _state.value = VoiceNoteUiState.Idle
    }

    /** Discards the preview and deletes its file. */
    fun deletePreview() {
        val preview = _state.value as? VoiceNoteUiState.Preview ?: return
        playback.stop()
        preview.file.delete()
        _state.value = VoiceNoteUiState.Idle
    }

    private fun startRecording(hold: Boolean) {
        // A new recording starts only from idle; a preview must be sent or deleted first.
        if (_state.value !is VoiceNoteUiState.Idle) return
        // Preview playback is stopped before the recorder takes the audio.
        playback.stop()
        val result = recorder.start()
        result.fold(
            onSuccess = { file ->
                recordingFile = file
                startedAtMs = clock()
                samples.clear()
                _state.value = if (hold) {
                    VoiceNoteUiState.RecHold(0L, emptyList())
                } else {
                    VoiceNoteUiState.RecLocked(0L, emptyList())
                }
                tickerJob = viewModelScope.launch {
                    // Cancelling this job ends the amplitude samples, and with them the
                    // elapsed-time updates.
                    recorder.observeAmplitudes().collect { addSample(it) }
                }
            },
            onFailure = { _events.tryEmit(VoiceNoteEvent.ShowRecordError) },
        )
    }

    private fun addSample(sample: Int) {
        samples.add(sample)
        val elapsed = clock() - startedAtMs
        // The live waveform keeps only the newest 60 samples; all samples stay in the list for the
        // downsampled preview.
        val waveform = samples.takeLast(ChatMediaFormat.LIVE_BARS)
        _state.value = when (_state.value) {
            is VoiceNoteUiState.RecHold -> VoiceNoteUiState.RecHold(elapsed, waveform)
            is VoiceNoteUiState.RecLocked -> VoiceNoteUiState.RecLocked(elapsed, waveform)
            else -> return
        }
        // The limit is checked only when a sample arrives, so recording stops at the first sample
        // at or past it; for example, 60 seconds gives 60000 ms.
        if (elapsed >= maxDurationSec * 1000L) {
            toPreview(showHoldHint = false)
            _events.tryEmit(VoiceNoteEvent.MaxDurationReached(maxDurationSec))
        }
    }

    fun stopIfRecording() {
        // Stop requests give no hint when the capture is too short.
        if (isRecording()) toPreview(showHoldHint = false)
    }

    /** Stops the recorder; valid capture → the preview; too short / failed → back to idle. */
    private fun toPreview(showHoldHint: Boolean) {
        val (file, elapsedMs) = stopRecording() ?: return resetToIdle(showHoldHint)
        val preview = VoiceNoteUiState.Preview(
            file = file,
            waveform = ChatMediaFormat.downsampleWaveform(samples, ChatMediaFormat.WAVEFORM_SAMPLES),
            durationMs = elapsedMs,
        )
        _state.value = preview
        // The measured waveform replaces the live one if the preview is still shown.
        viewModelScope.launch {
            val measured = withContext(ioContext) { waveformOf(file) } ?: return@launch
            // Data-class equality: after a send, delete or new recording the state differs, so a
            // late result never overwrites it.
            if (_state.value == preview) _state.value = preview.copy(waveform = measured)
        }
    }

    private fun resetToIdle(showHint: Boolean) {
        _state.value = VoiceNoteUiState.Idle
        if (showHint) _events.tryEmit(VoiceNoteEvent.ShowHoldHint)
    }

    /** Stops the ticker and the recorder; returns the file and its duration, or null
     * (deleting the file) when there is no file or it is too short. */
    private fun stopRecording(): Pair<File, Long>? {
        cancelTicker()
        // Duration runs from start to stop by the injected clock, not from the sample timestamps.
        val elapsedMs = clock() - startedAtMs
        val file = recorder.stop()
        // Cleared so a later cancel can't delete a file that has already been previewed or sent.
        recordingFile = null
        // Example: a stop 800 ms after the start returns null and deletes the file, so nothing is
        // previewed or sent.
        if (file == null || elapsedMs < MIN_DURATION_MS) {
            file?.delete()
            return null
        }
        return file to elapsedMs
    }

    private fun cancelTicker() {
        tickerJob?.cancel()
        tickerJob = null
    }

    private fun emitSendNow(file: File, durationMs: Long, waveform: List<Int>) {
        Timber.d("voice note ready durationMs=%d", durationMs)
        if ((_state.value as? VoiceNoteUiState.Preview)?.file == file) _state.value = VoiceNoteUiState.Idle
        _events.tryEmit(
            VoiceNoteEvent.SendNow(
                file = file,
                meta = ChatMediaMeta(
                    type = ChatMediaMeta.MediaType.VOICE_NOTE,
                    durationMs = durationMs,
                    sizeBytes = file.length(),
                    mimeType = MIME_TYPE,
                    waveform = waveform,
                    null,
                ),
            ),
        )
    }

    /** Creates the ViewModel with a [VoiceNoteRecorder] and the default playback. */
    class Factory(
        private val context: Context,
        private val maxDurationSec: Int,
        private val contextProvider: CoroutineContextProvider = AppCoroutineContextProvider,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            VoiceNoteViewModel(
                contextProvider = contextProvider,
                recorder = VoiceNoteRecorder(context.applicationContext, contextProvider.mainContext),
                maxDuration = maxDurationSec,
            ) as T
    }

    companion object {
        const val MIME_TYPE = "audio/mp4"
        /** Playback id of the recorded preview. */
        const val PREVIEW_PLAYBACK_ID = "voice_note_preview"

        /** Recordings shorter than this are discarded. */
        const val MIN_DURATION_MS = 1_000L
    }
}
