/*
 * Hands a shared link-message view holder the views of an outgoing link bubble, each found by id
 * in the item layout. The base class asks for them through the find and create overrides. This
 * class gives no sender name view, and once the base colors are set it replaces rightColorFilter
 * with ChatColorConfig.readIconColorRed.
 */
package com.quadevel.doctor.consultation.chat.messageview.link

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quadevel.doctor.consultation.R
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseLinkViewHolder
import com.quadevel.madura.ui.chat.ui.view.ChatLinkPreviewView
import com.quadevel.madura.ui.chat.utils.ChatColorConfig
import com.quadevel.madura.ui.chat.utils.ChatUIConfig

/**
 * ViewHolder for an outgoing link chat message.
 */
internal class LinkMeDoctorViewHolder(
    itemView: View,
    itemClickListener: OnItemClickListener,
    listener: OnLongItemClickListener?
) : BaseLinkViewHolder(itemView, itemClickListener, listener) {

    override fun findMessageTextView(itemView: View): TextView {
        // The cast is non-null, so it throws if the layout has no view with this id or that view
        // is not a TextView.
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
        return itemView.findViewById<View>(R.id.icon_read) as ImageView
    }

    override fun findTimeView(itemView: View): TextView? {
        return itemView.findViewById(R.id.time)
    }

    override fun initColors() {
        super.initColors()
        // This runs after super.initColors() so that this tint replaces any value the base call
        // assigns to rightColorFilter.
        rightColorFilter = ContextCompat.getColor(ChatUIConfig.appContext, ChatColorConfig.readIconColorRed)
    }
}
