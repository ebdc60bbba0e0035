/*
 * Callback that receives a ChatMessage when a reply item is clicked.
 */
package com.quadevel.madura.ui.chat.ui.adapter

import com.quadevel.madura.core.chat.data.models.ChatMessage

interface ReplyItemClickListener {
    fun onReplyItemClick(message: ChatMessage)
}
