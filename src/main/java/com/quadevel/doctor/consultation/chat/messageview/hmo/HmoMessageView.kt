/*
 * Registers the HMO cell type by pairing TYPE_DOCTOR_HMO with the item_cv_hmo layout and building
 * an HmoCellViewHolder from the bound, inflated view.
 */
package com.quadevel.doctor.consultation.chat.messageview.hmo

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.adapter.TYPE_DOCTOR_HMO
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext
import com.quadevel.doctor.consultation.databinding.ItemCvHmoBinding

class HmoMessageView : MessageViewProtocol {

    override val viewType: Int get() {
        return TYPE_DOCTOR_HMO
    }

    override val layoutId: Int get() {
        return R.layout.item_cv_hmo
    }

    override fun createViewHolder(itemView: View, context: ViewHolderContext): RecyclerView.ViewHolder {
        // itemView is the inflated layout for layoutId, so its layout params from the parent are kept.
        val binding = ItemCvHmoBinding.bind(itemView)
        // Only the two listeners are taken from the context, and the item click listener must be
        // non-null because the holder asserts it.
        return HmoCellViewHolder(
            binding = binding,
            listener = context.itemClickListener,
            longClickListener = context.longItemClickListener
        )
    }
}
