/*
 * Registers the doctor-side care assistant text message by pairing TYPE_HILDA_TEXT_DOCTOR with its
 * layout and creating the holder that renders it.
 */
package com.quadevel.doctor.consultation.chat.messageview.careai

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.adapter.TYPE_HILDA_TEXT_DOCTOR
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext

class CareAiMessageDoctorView : MessageViewProtocol {

    override val viewType: Int
        get() = TYPE_HILDA_TEXT_DOCTOR

    override val layoutId: Int
        get() = R.layout.item_hilda_message_doctor

    /**
     * Only the click and long-click listeners from the context are passed on; other context fields
     * are not used here.
     */
    override fun createViewHolder(itemView: View, context: ViewHolderContext): RecyclerView.ViewHolder =
        CareAiMessageDoctorViewHolder(itemView, context.itemClickListener, context.longItemClickListener)
}
