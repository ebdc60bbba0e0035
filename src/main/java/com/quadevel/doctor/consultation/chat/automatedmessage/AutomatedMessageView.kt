package com.quadevel.doctor.consultation.chat.automatedmessage

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext
import com.quadevel.doctor.consultation.databinding.ItemAutomatedMessageBinding

class AutomatedMessageView : MessageViewProtocol {
    // View type id of automated messages
    override val viewType: Int get() {
        // Must stay distinct from the view types of other MessageViewProtocol implementations, or
        // the adapter can hand these rows to the wrong holder.
        return 2534
    }

    override val layoutId: Int get() {
        return R.layout.item_automated_message
    }

    /**
     * itemView is the inflated layout for layoutId. The holder binds to it directly, so its layout
     * params from the parent are kept.
     */
    override fun createViewHolder(itemView: View, context: ViewHolderContext): RecyclerView.ViewHolder {
        return AutomatedMessageViewHolder(
            ItemAutomatedMessageBinding.bind(itemView),
            context.itemClickListener,
            context.longItemClickListener
        )
    }
}
