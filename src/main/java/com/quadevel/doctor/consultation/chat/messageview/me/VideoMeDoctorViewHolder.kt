package com.quadevel.doctor.consultation.chat.messageview.me

import android.view.View
import com.quadevel.madura.ui.chat.media.VoiceNoteStyle
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseVideoMessageViewHolder

/**
 * Video message me type for doctor.
 * @see {[BaseVideoMessageViewHolder]}
 */
class VideoMeDoctorViewHolder(
    itemView: View,
    itemClickListener: OnItemClickListener,
    longItemClickListener: OnLongItemClickListener?
) : BaseVideoMessageViewHolder(itemView, itemClickListener, longItemClickListener) {

    /**
     * Returns VoiceNoteStyle.doctor on every call; nothing is stored per instance.
     */
    override fun getVoiceNoteStyle(): VoiceNoteStyle = VoiceNoteStyle.doctor
}
