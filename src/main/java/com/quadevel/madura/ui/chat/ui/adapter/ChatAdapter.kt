/*
 * Fixes the adapter to plain ChatMessage items and their holders, leaving view types and layouts
 * to subclasses.
 */
package com.quadevel.madura.ui.chat.ui.adapter

import android.content.Context
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseMessageViewHolder

abstract class ChatAdapter(context: Context) : BaseChatAdapter<ChatMessage, BaseMessageViewHolder<ChatMessage>>(
    context
) {

    override fun getMessageClass(): Class<ChatMessage> {
        return ChatMessage::class.java
    }
}
