/*
 * Hands a shared link-message view holder the views of an incoming link bubble, found by id in the
 * item layout. It uses the same ids as the outgoing link holder, but it gives no sender name view
 * and no read icon, and it keeps the base colors.
 */
package com.quadevel.doctor.consultation.chat.messageview.link

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quadevel.doctor.consultation.R
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseLinkViewHolder
import com.quadevel.madura.ui.chat.ui.view.ChatLinkPreviewView

/**
 * ViewHolder for an incoming link chat message.
 */
internal class LinkOtherDoctorViewHolder(
    itemView: View,
    itemClickListener: OnItemClickListener,
    listener: OnLongItemClickListener?
) : BaseLinkViewHolder(itemView, itemClickListener, listener) {

    override fun findMessageTextView(itemView: View): TextView {
        // The cast is non-null, so it throws if the id is missing or the view is not a TextView.
        return itemView.findViewById<View>(R.id.contents) as TextView
    }

    override fun findSenderNameTextView(itemView: View): TextView? {
        return null
    }

    override fun createLinkPreviewView(itemView: View): ChatLinkPreviewView {
        return itemView.findViewById<View>(R.id.preview) as ChatLinkPreviewView
    }

    override fun findDateView(itemView: View): TextView? {
        return itemView.findViewById<View>(R.id.date) as TextView
    }

    fun findSecondaryIconView(itemView: View): ImageView? {
        return null
    }

    override fun findBubbleView(itemView: View): View {
        return itemView.findViewById(R.id.message)
    }

    override fun findReadIconView(itemView: View): ImageView? {
        // This is null here, while the outgoing link holder finds R.id.icon_read.
        return null
    }

    override fun findTimeView(itemView: View): TextView? {
        return itemView.findViewById(R.id.time)
    }
}
