/*
 * Plugs the consultation fee cell into the chat list: it supplies the item layout, the adapter
 * view-type constant and a factory that builds PvtPracticeConsultationFeeCellViewHolder with the
 * click and long-click listeners from the ViewHolderContext.
 */
package com.quadevel.doctor.consultation.chat.messageview.pvtpractice

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.adapter.TYPE_PVT_PRACTICE_CONSULTATION_FEE
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext

/**
 * MessageView Protocol implementation for providing layout, view-type and viewholder.
 */
internal class PvtPracticeConsultationFeeMessageView : MessageViewProtocol {
    override val layoutId: Int get() = R.layout.item_cv_pvt_practice_consultation_fee

    override fun createViewHolder(itemView: View, context: ViewHolderContext): RecyclerView.ViewHolder {
        return PvtPracticeConsultationFeeCellViewHolder(
            itemView,
            context.itemClickListener,
            context.longItemClickListener
        )
    }

    override val viewType: Int get() {
        return TYPE_PVT_PRACTICE_CONSULTATION_FEE
    }
}
