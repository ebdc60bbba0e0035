/*
 * Pairs the item_chat_empty layout and the TYPE_DOCTOR_UNKNOWN view type with
 * EmptySystemEventViewHolder. Messages of this type therefore appear as an empty row.
 */
package com.quadevel.doctor.consultation.chat.messageview.unknown

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.adapter.TYPE_DOCTOR_UNKNOWN
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext

class UnknownMessageView : MessageViewProtocol {
    override val layoutId: Int get() {
        return R.layout.item_chat_empty
    }

    override fun createViewHolder(itemView: View, context: ViewHolderContext): RecyclerView.ViewHolder {
        // Passes the context's click listeners through unchanged.
        return EmptySystemEventViewHolder(itemView, context.itemClickListener, context.longItemClickListener)
    }

    override val viewType: Int get() {
        return TYPE_DOCTOR_UNKNOWN
    }
}
