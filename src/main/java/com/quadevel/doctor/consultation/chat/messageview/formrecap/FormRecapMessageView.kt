/*
 * Registers the form recap cell type. It pairs TYPE_FORM_RECAP with the item_cv_form_recap layout
 * and, given an inflated item view, binds it and builds a FormRecapCellViewHolder from the shared
 * ViewHolderContext.
 */
package com.quadevel.doctor.consultation.chat.messageview.formrecap

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.adapter.TYPE_FORM_RECAP
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext
import com.quadevel.doctor.consultation.databinding.ItemCvFormRecapBinding

class FormRecapMessageView : MessageViewProtocol {

    override val viewType: Int get() {
        return TYPE_FORM_RECAP
    }

    override val layoutId: Int get() {
        return R.layout.item_cv_form_recap
    }

    override fun createViewHolder(itemView: View, context: ViewHolderContext): RecyclerView.ViewHolder {
        // itemView is the inflated layout for layoutId, so its layout params from the parent are kept.
        val binding = ItemCvFormRecapBinding.bind(itemView)
        // The context's item click listener must be non-null because the holder asserts it; the
        // status, type, fragment and current consultation ID are passed through unchanged.
        return FormRecapCellViewHolder(
            binding = binding,
            listener = context.itemClickListener,
            longClickListener = context.longItemClickListener,
            consultationStatus = context.consultationStatus,
            consultationType = context.consultationType,
            frag = context.frag,
            currentConsultationId = context.currentConsultationId
        )
    }
}
