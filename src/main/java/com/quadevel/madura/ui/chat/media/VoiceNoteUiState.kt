package com.quadevel.madura.ui.chat.media

import java.io.File

/**
 * UI state of the voice note recorder: idle, recording (held or locked) or previewing a
 * recorded note.
 */
sealed class VoiceNoteUiState {
    object Idle : VoiceNoteUiState()

    /**
     * RecHold and RecLocked carry the same data and differ only in whether recording is held or
     * locked.
     */
    data class RecHold(val elapsedMs: Long, val waveform: List<Int>) : VoiceNoteUiState()

    data class RecLocked(val elapsedMs: Long, val waveform: List<Int>) : VoiceNoteUiState()

    data class Preview(val file: File, val waveform: List<Int>, val durationMs: Long) : VoiceNoteUiState()
}
