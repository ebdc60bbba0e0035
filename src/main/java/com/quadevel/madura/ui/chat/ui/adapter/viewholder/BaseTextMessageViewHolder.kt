/*
 * Binds the text body and optional sender label of a chat message row on top of
 * BaseMessageViewHolder. The message text view is found once at construction and takes the holder
 * itself as click and long-click handler. bind replaces only the text, bindSenderName decides
 * whether the label shows, and applyColors sets the link color by alignment before deferring to
 * the parent.
 */
package com.quadevel.madura.ui.chat.ui.adapter.viewholder

import android.view.View
import android.widget.TextView

import com.quadevel.madura.core.chat.data.models.ChatAccount
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.utils.getContentText
import com.quadevel.madura.core.chat.utils.isSentBy
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.utils.ChatUIConfig

abstract class BaseTextMessageViewHolder(
    itemView: View,
    onItemClickListener: OnItemClickListener,
    onLongItemClickListener: OnLongItemClickListener?,
) : BaseMessageViewHolder<ChatMessage>(itemView, onItemClickListener, onLongItemClickListener) {

    protected abstract fun findMessageTextView(view: View): TextView

    protected abstract fun findSenderNameTextView(view: View): TextView?

    private var chatAccount: ChatAccount? = null

    protected val messageTextView: TextView
    private val senderNameTextView: TextView?

    init {
        messageTextView = findMessageTextView(itemView)
        messageTextView.setOnClickListener(this)
        messageTextView.setOnLongClickListener(this)
        senderNameTextView = findSenderNameTextView(itemView)
    }


    override fun bind(chatMessage: ChatMessage) {
        messageTextView.text = chatMessage.getContentText()
    }

    override fun bindSenderName(chatMessage: ChatMessage) {
        // The account is reread on each call, unlike the reply holder, which reads it once.
        chatAccount = ChatUIConfig.chatServiceProtocol?.account
        // The name shows only for messages from someone else in a digital_clinic or
        // digital_clinic_extended consultation; otherwise it is cleared and hidden, so a recycled
        // row keeps no stale name.
        if (!chatMessage.isSentBy(chatAccount?.user) && (chatMessage.consultationType == "digital_clinic" || chatMessage.consultationType == "digital_clinic_extended")) {
            senderNameTextView?.text = chatMessage.sender.name
            senderNameTextView?.visibility = View.VISIBLE
        } else {
            senderNameTextView?.text = null
            senderNameTextView?.visibility = View.GONE
        }
    }

    override fun applyColors() {
        messageTextView.setLinkTextColor(
            if (isRightAligned) rightLinkColor() else leftLinkColor()
        )
        super.applyColors()
    }
}
