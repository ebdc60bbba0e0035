/*
 * Registers the rest recommendation cell with the chat list. It gives the layout and view-type
 * constant, and it creates a RestCellViewHolder that also receives the fragment from the
 * ViewHolderContext for revise-version tracking.
 */
package com.quadevel.doctor.consultation.chat.messageview.rest

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.adapter.TYPE_REST_RECOMMENDATION
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext

internal class RestMessageView : MessageViewProtocol {
    override val layoutId: Int get() = R.layout.item_cv_rest_recommendation

    override fun createViewHolder(itemView: View, context: ViewHolderContext): RecyclerView.ViewHolder {
        // Passing context.frag ties each new holder to that fragment, because the holder registers
        // for maximum-version updates at construction.
        return RestCellViewHolder(
            itemView,
            context.itemClickListener,
            context.frag,
            context.longItemClickListener
        )
    }

    override val viewType: Int get() {
        return TYPE_REST_RECOMMENDATION
    }
}
