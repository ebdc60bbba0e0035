/*
 * Describes how call-end chat messages appear in the doctor consultation list. They use the
 * TYPE_DOCTOR_CALL_END view type and the item_cv_generic_doctor layout, and each row gets a
 * GenericCardViewHolderDoctor built from the listeners and history flag in ViewHolderContext. A
 * companion helper turns a CallPayload and its ChatMessage into a localized title and a drawable
 * id. It picks completed or missed from the call duration, and voice or video from the call type.
 */
package com.quadevel.doctor.consultation.chat.messageview.call

import android.view.View
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.adapter.TYPE_DOCTOR_CALL_END
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext
import com.quadevel.doctor.consultation.chat.messageview.system.GenericCardViewHolderDoctor
import com.quadevel.madura.chat.messagetypes.call.CallPayload
import com.quadevel.madura.core.chat.data.models.ChatMessage
import java.text.SimpleDateFormat
import java.util.Locale

class CallEndMessageView : MessageViewProtocol {

    companion object {

        /**
         * returned pair contains the title of the call and the icon for its status
         */
        fun buildCallInfo(callInfo: CallPayload, chatMessage: ChatMessage): Pair<String, Int> {
            // The duration alone decides the outcome: any value above zero counts as a completed
            // call, while zero or a negative value takes the missed branch.
            val status = callInfo.callDuration
            var title: String
            val iconId: Int
            // The creation time is rendered in 24-hour form with hour and minute joined by a dot,
            // so a message created at 14:05 yields "14.05", which is inserted into the chosen
            // format string.
            val timeStamp =
                SimpleDateFormat("HH.mm", Locale.US).format(chatMessage.createdAt)
            if (status > 0) {
                // The match ignores case, so "Voice" or "VOICE" take this branch; every other call
                // type, including an empty one, is treated as video.
                if (callInfo.callType.equals("voice", true)) {
                    // Strings come from the qchat resources through the application context of
                    // DoctorConsultationConfig.requireInstance(), so that config must be set up
                    // before this helper runs.
                    title = DoctorConsultationConfig.requireInstance()
                        .applicationContext
                        .getString(
                            com.quadevel.qchat.R.string.completed_voice_call_format,
                            timeStamp
                        )
                    iconId = R.drawable.ic_chat_call_new
                } else {
                    title = DoctorConsultationConfig.requireInstance()
                        .applicationContext
                        .getString(
                            com.quadevel.qchat.R.string.completed_video_call_format,
                            timeStamp
                        )
                    iconId = R.drawable.ic_chat_video_new
                }
            } else {
                // Missed voice and video calls share this one icon; only their titles differ.
                iconId = R.drawable.ic_missed_new
                if (callInfo.callType.equals("voice", true)) {
                    title = DoctorConsultationConfig.requireInstance()
                        .applicationContext
                        .getString(
                            com.quadevel.qchat.R.string.missed_voice_call_format,
                            timeStamp
                        )
                } else {
                    title = DoctorConsultationConfig.requireInstance()
                        .applicationContext
                        .getString(
                            com.quadevel.qchat.R.string.missed_video_call_format,
                            timeStamp
                        )
                }
            }
            return Pair(title, iconId)
        }
    }

    override val viewType: Int get() = TYPE_DOCTOR_CALL_END

    override val layoutId: Int get() {
        return R.layout.item_cv_generic_doctor
    }

    override fun createViewHolder(itemView: View, context: ViewHolderContext): RecyclerView.ViewHolder {
        return GenericCardViewHolderDoctor(itemView, context.itemClickListener, context.longItemClickListener, context.isFromHistory)
    }
}
