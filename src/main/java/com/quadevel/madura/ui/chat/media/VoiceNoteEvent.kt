package com.quadevel.madura.ui.chat.media

import com.quadevel.madura.core.chat.data.models.ChatMediaMeta
import java.io.File

/**
 * Events emitted by the voice-note recorder. Each kind stays distinct so the caller can route it
 * to its own UI; only [SendNow] and [MaxDurationReached] carry data.
 */
sealed class VoiceNoteEvent {
    /** Surface the "hold to record" hint. */
    object ShowHoldHint : VoiceNoteEvent()

    /** Surface the record error. */
    object ShowRecordError : VoiceNoteEvent()

    /** A recorded voice note is ready to be sent. */
    data class SendNow(val file: File, val meta: ChatMediaMeta) : VoiceNoteEvent()

    /** Recording reached its maximum duration. */
    data class MaxDurationReached(val limitSeconds: Int) : VoiceNoteEvent()
}
