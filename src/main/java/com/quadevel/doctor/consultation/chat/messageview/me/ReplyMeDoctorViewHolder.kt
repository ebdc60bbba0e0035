/*
 * Binds one reply bubble sent by the local user in the doctor chat. Each find method maps a view
 * role that BaseReplyMessageViewHolder asks for to a view in the item layout, including the quoted
 * original message's sender, text, image, icon and container. The sender name and avatar lookups
 * return null, and initColors replaces the right-side tint with the chat primary color.
 */
package com.quadevel.doctor.consultation.chat.messageview.me

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quadevel.doctor.consultation.R
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.ReplyItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseReplyMessageViewHolder
import com.quadevel.madura.ui.chat.utils.ChatUIConfig

/**
 * @see {[BaseReplyMessageViewHolder]}
 */
class ReplyMeDoctorViewHolder(
    itemView: View,
    itemClickListener: OnItemClickListener,
    longItemClickListener: OnLongItemClickListener?,
    replyItemClickListener: ReplyItemClickListener?,
) : BaseReplyMessageViewHolder(itemView, itemClickListener, longItemClickListener, replyItemClickListener) {

    override fun findMessageTextView(itemView: View): TextView = itemView.findViewById<View>(R.id.contents) as TextView

    /**
     * Null tells the base class this layout has no sender name view.
     */
    override fun findSenderNameTextView(itemView: View): TextView? = null

    /**
     * Without a cast, a missing bar view yields null here instead of throwing.
     */
    override fun findBarView(itemView: View): View? = itemView.findViewById(R.id.bar)

    /**
     * The cast is to a non-null ImageView, so the layout must contain R.id.icon even though the
     * return type allows null; origin_image, date, icon_read and time follow the same rule.
     */
    override fun findOriginIconView(itemView: View): ImageView? = itemView.findViewById<View>(R.id.icon) as ImageView

    override fun findOriginImageView(itemView: View): ImageView? = itemView.findViewById<View>(R.id.origin_image) as ImageView

    override fun findOriginMessageTextView(itemView: View): TextView = itemView.findViewById<View>(R.id.origin_content) as TextView

    override fun findOriginMessageView(itemView: View): ViewGroup = itemView.findViewById(R.id.origin_message)

    override fun findOriginSenderTextView(itemView: View): TextView = itemView.findViewById<View>(R.id.origin_sender) as TextView

    override fun findDateView(itemView: View): TextView? = itemView.findViewById<View>(R.id.date) as TextView

    override fun findAvatarView(itemView: View): ImageView? = null

    override fun findBubbleView(itemView: View): View = itemView.findViewById(R.id.message)

    override fun findReadIconView(itemView: View): ImageView? = itemView.findViewById<View>(R.id.icon_read) as ImageView

    override fun findTimeView(itemView: View): TextView? = itemView.findViewById<View>(R.id.time) as TextView

    // Tints the bubble with the chat primary color.
    override fun initColors() {
        super.initColors()
        // Set after super.initColors() so this color replaces any rightColorFilter value the base
        // call assigns; the color is resolved through ChatUIConfig.appContext, which must already
        // be set when this runs.
        rightColorFilter = ContextCompat.getColor(ChatUIConfig.appContext, com.quadevel.madura.ui.R.color.chat_primary)
    }
}
