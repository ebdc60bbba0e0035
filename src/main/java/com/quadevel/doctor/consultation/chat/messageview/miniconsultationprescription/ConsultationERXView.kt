/*
 * Registers the mini consultation prescription message type for the chat list: it pairs the
 * TYPE_MINI_CONSULTATION_PRESCRIPTION view type with the item_cv_miniconsultation_doctor layout
 * and builds a ConsultationERXViewHolder from the inflated row view.
 */
package com.quadevel.doctor.consultation.chat.messageview.miniconsultationprescription

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.adapter.TYPE_MINI_CONSULTATION_PRESCRIPTION
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext

class ConsultationERXView : MessageViewProtocol {
    override val viewType: Int get() {
        return TYPE_MINI_CONSULTATION_PRESCRIPTION
    }

    override val layoutId: Int get() {
        return R.layout.item_cv_miniconsultation_doctor
    }

    /**
     * The click listeners and the chat fragment come from the shared ViewHolderContext, so every
     * holder reports to the same fragment.
     */
    override fun createViewHolder(itemView: View, context: ViewHolderContext): RecyclerView.ViewHolder {
        return ConsultationERXViewHolder(
            itemView,
            context.itemClickListener,
            context.longItemClickListener,
            context.frag
        )
    }
}
