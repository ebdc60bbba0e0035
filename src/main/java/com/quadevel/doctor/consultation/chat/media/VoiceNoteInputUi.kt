/*
 * Visibility flags for the chat input, which getVoiceNoteInputUi produces for each voice note
 * state.
 */
package com.quadevel.doctor.consultation.chat.media

internal data class VoiceNoteInputUi(
    internal val showComposer: Boolean,
    internal val showTextField: Boolean,
    internal val showMic: Boolean,
    internal val showSend: Boolean,
)
