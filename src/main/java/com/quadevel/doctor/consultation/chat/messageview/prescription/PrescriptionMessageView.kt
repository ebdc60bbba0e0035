/*
 * Registers the prescription cell with the chat adapter by tying TYPE_DOCTOR_PRESCRIPTION to the
 * item_cv_prescription_doctor layout and building a PrescriptionCellViewHolder for each inflated
 * view.
 */
package com.quadevel.doctor.consultation.chat.messageview.prescription

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.adapter.TYPE_DOCTOR_PRESCRIPTION
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext

class PrescriptionMessageView : MessageViewProtocol {
    override val viewType: Int
        get() = TYPE_DOCTOR_PRESCRIPTION

    override val layoutId: Int
        get() = R.layout.item_cv_prescription_doctor

    /**
     * The fragment and both listeners come from the shared ViewHolderContext, and the long-click
     * listener may be null.
     */
    override fun createViewHolder(itemView: View, context: ViewHolderContext): RecyclerView.ViewHolder {
        return PrescriptionCellViewHolder(itemView, context.itemClickListener, context.frag, context.longItemClickListener)
    }
}
