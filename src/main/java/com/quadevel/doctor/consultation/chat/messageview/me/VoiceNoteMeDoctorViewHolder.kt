/*
 * Binds one voice note sent by the local user in the doctor chat and draws it with the doctor
 * voice note style. When the base class retries a message, this holder only forwards it to the
 * requestLocalFile callback given by whoever creates the holder.
 */
package com.quadevel.doctor.consultation.chat.messageview.me

import android.view.View
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.ui.chat.media.VoiceNoteStyle
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseVoiceNoteMessageViewHolder

class VoiceNoteMeDoctorViewHolder(
    itemView: View,
    itemClickListener: OnItemClickListener,
    longItemClickListener: OnLongItemClickListener?,
    private val requestLocalFile: (ChatMessage) -> Unit,
) : BaseVoiceNoteMessageViewHolder(itemView, itemClickListener, longItemClickListener) {

    override fun getStyle(): VoiceNoteStyle = VoiceNoteStyle.doctor

    // Delegates to the caller to fetch the message's local file.
    override fun onRetryMessage(chatMessage: ChatMessage) {
        requestLocalFile(chatMessage)
    }
}
