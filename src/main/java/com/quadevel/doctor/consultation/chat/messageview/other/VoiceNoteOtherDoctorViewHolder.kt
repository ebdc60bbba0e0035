package com.quadevel.doctor.consultation.chat.messageview.other

import android.view.View
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.ui.chat.media.VoiceNoteStyle
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseVoiceNoteMessageViewHolder

/**
 * Holds the voice note view for the doctor app, for a message from the other participant.
 * Asks for the local file through [requestLocalFile].
 */
class VoiceNoteOtherDoctorViewHolder(
    itemView: View,
    itemClickListener: OnItemClickListener,
    listener: OnLongItemClickListener?,
    private val requestLocalFile: (message: ChatMessage) -> Unit,
) : BaseVoiceNoteMessageViewHolder(
    itemView,
    itemClickListener,
    listener,
) {

    /**
     * Uses the same doctor style as the video holder's voice-note style.
     */
    override fun getStyle(): VoiceNoteStyle {
        return VoiceNoteStyle.doctor
    }

    /**
     * A retry only hands the message to requestLocalFile; this holder does nothing else with it.
     */
    override fun onRetryMessage(chatMessage: ChatMessage) {
        requestLocalFile(chatMessage)
    }
}
