/*
 * Holds a chat row that shows nothing from its message, because both bind methods are empty. It
 * supplies only the bubble view to the base class. The date, avatar, read icon and time views are
 * all null, so the base class gets none of them.
 */
package com.quadevel.doctor.consultation.chat.messageview.unknown

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quadevel.doctor.consultation.R
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseMessageViewHolder

class EmptySystemEventViewHolder(itemView: View, itemClickListener: OnItemClickListener,
                                 listener: OnLongItemClickListener?) :
    BaseMessageViewHolder<ChatMessage>(itemView, itemClickListener, listener) {

    override fun bindExtras(chatMessage: ChatMessage) {
    }

    override fun bindMessage(chatMessage: ChatMessage) {
        //do nothing
    }

    override fun getDateView(itemView: View): TextView? {
        return null
    }

    override fun getAvatarView(itemView: View): ImageView? {
        return null
    }

    override fun getBubbleView(itemView: View): View {
        // The bubble is the view with id message inside the item_chat_empty layout that
        // UnknownMessageView inflates.
        return itemView.findViewById(R.id.message)
    }

    override fun getReadIcon(itemView: View): ImageView? {
        return null
    }

    override fun getTimeView(itemView: View): TextView? {
        return null
    }
}
