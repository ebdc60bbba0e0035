/*
 * Binds one plain text bubble sent by the local user in the doctor chat. The find methods give
 * BaseTextMessageViewHolder the layout's text, sender name, date, bubble, read icon and time
 * views, with no avatar, and initColors applies the chat primary color as the right-side tint.
 */
package com.quadevel.doctor.consultation.chat.messageview.me

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quadevel.doctor.consultation.R
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseTextMessageViewHolder
import com.quadevel.madura.ui.chat.utils.ChatUIConfig

class TextMeDoctorViewHolder(
    itemView: View,
    itemClickListener: OnItemClickListener,
    longItemClickListener: OnLongItemClickListener?,
) : BaseTextMessageViewHolder(itemView, itemClickListener, longItemClickListener) {

    override fun findMessageTextView(itemView: View): TextView = itemView.findViewById<View>(R.id.contents) as TextView

    /**
     * A non-null cast, so the layout must contain senderNameText or this lookup throws.
     */
    override fun findSenderNameTextView(itemView: View): TextView = itemView.findViewById<View>(R.id.senderNameText) as TextView

    override fun findDateView(itemView: View): TextView? = itemView.findViewById<View>(R.id.date) as TextView

    override fun findAvatarView(itemView: View): ImageView? = null

    override fun findBubbleView(itemView: View): View = itemView.findViewById(R.id.message)

    /**
     * This typed lookup has no cast, so a missing icon_read returns null instead of throwing,
     * unlike the date and time lookups.
     */
    override fun findReadIconView(itemView: View): ImageView? = itemView.findViewById<ImageView>(R.id.icon_read)

    override fun findTimeView(itemView: View): TextView? = itemView.findViewById<View>(R.id.time) as TextView

    // Tints the bubble with the chat primary color.
    override fun initColors() {
        super.initColors()
        // Assigned after super.initColors() so the base call cannot overwrite it.
        rightColorFilter = ContextCompat.getColor(ChatUIConfig.appContext, com.quadevel.madura.ui.R.color.chat_primary)
    }
}
