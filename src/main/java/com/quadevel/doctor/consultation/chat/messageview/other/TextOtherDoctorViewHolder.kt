/*
 * Supplies the view lookups that BaseTextMessageViewHolder needs to render a plain text message
 * from the other party. The layout provides the text, sender name, date, time and bubble, while
 * the avatar and read icon are always null.
 */
package com.quadevel.doctor.consultation.chat.messageview.other

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quadevel.doctor.consultation.R
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseTextMessageViewHolder

class TextOtherDoctorViewHolder(
    itemView: View,
    itemClickListener: OnItemClickListener,
    listener: OnLongItemClickListener?
) : BaseTextMessageViewHolder(itemView, itemClickListener, listener) {
    override fun findMessageTextView(itemView: View): TextView {
        return itemView.findViewById<View>(R.id.contents) as TextView
    }

    /**
     * The cast is to a non-null TextView, so the item layout must contain senderNameText or this
     * call throws.
     */
    override fun findSenderNameTextView(itemView: View): TextView {
        return itemView.findViewById<View>(R.id.senderNameText) as TextView
    }

    override fun findDateView(itemView: View): TextView? {
        return itemView.findViewById<View>(R.id.date) as TextView
    }

    override fun findAvatarView(itemView: View): ImageView? {
        return null
    }

    override fun findBubbleView(itemView: View): View {
        return itemView.findViewById(R.id.message)
    }

    /**
     * Always null, so no read icon is supplied, unlike the reply holder, which looks one up.
     */
    override fun findReadIconView(itemView: View): ImageView? {
        return null
    }

    override fun findTimeView(itemView: View): TextView? {
        return itemView.findViewById<View>(R.id.time) as TextView
    }
}
