/*
 * Supplies the view lookups that BaseReplyMessageViewHolder needs to render a reply from the other
 * party together with a preview of the message it answers. Each find method maps one role to an id
 * in the item layout; no sender name or avatar view is supplied, but a read icon is. Lookups
 * written with a non-null cast throw when their view is missing, while the uncast ones return
 * null.
 */
package com.quadevel.doctor.consultation.chat.messageview.other

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quadevel.doctor.consultation.R
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.ReplyItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseReplyMessageViewHolder

/**
 * replyListener is passed to the base class unchanged; this class adds only view lookups.
 */
class ReplyOtherDoctorViewHolder(
    itemView: View,
    itemClickListener: OnItemClickListener,
    listener: OnLongItemClickListener?,
    replyListener: ReplyItemClickListener?
) : BaseReplyMessageViewHolder(itemView, itemClickListener, listener, replyListener) {
    override fun findMessageTextView(itemView: View): TextView {
        return itemView.findViewById<View>(R.id.contents) as TextView
    }

    /**
     * Always null, so replies from the other party get no sender name view.
     */
    override fun findSenderNameTextView(itemView: View): TextView? {
        return null
    }

    override fun findBarView(itemView: View): View? {
        return itemView.findViewById(R.id.bar)
    }

    override fun findOriginIconView(itemView: View): ImageView? {
        return itemView.findViewById<View>(R.id.icon) as ImageView
    }

    /**
     * The origin lookups return the views the base class fills for the quoted message.
     */
    override fun findOriginImageView(itemView: View): ImageView? {
        return itemView.findViewById<View>(R.id.origin_image) as ImageView
    }

    override fun findOriginMessageTextView(itemView: View): TextView {
        return itemView.findViewById<View>(R.id.origin_content) as TextView
    }

    override fun findOriginMessageView(itemView: View): ViewGroup {
        return itemView.findViewById(R.id.origin_message)
    }

    override fun findOriginSenderTextView(itemView: View): TextView {
        return itemView.findViewById<View>(R.id.origin_sender) as TextView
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
     * Unlike the casting lookups, this one returns null instead of throwing when icon_read is
     * absent.
     */
    override fun findReadIconView(itemView: View): ImageView? {
        return itemView.findViewById(R.id.icon_read)
    }

    override fun findTimeView(itemView: View): TextView? {
        return itemView.findViewById<View>(R.id.time) as TextView
    }
}
