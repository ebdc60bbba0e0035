/*
 * Builds outgoing ChatMessage objects for text, custom, image, file and reply messages from raw
 * input. Each builder creates a fresh message, gives it a generated unique id, wraps the input in
 * the matching content type, sets its ChatType, marks it SENDING, and stamps the sender and the
 * current time. createReplyMessage reuses createTextMessage, then overrides the type and attaches
 * the quoted message.
 */
package com.quadevel.madura.core.chat.utils

import com.quadevel.madura.core.chat.data.models.ChatContent
import com.quadevel.madura.core.chat.data.models.ChatCustomContent
import com.quadevel.madura.core.chat.data.models.ChatFileContent
import com.quadevel.madura.core.chat.data.models.ChatImageContent
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatMessageDeliveryStatus
import com.quadevel.madura.core.chat.data.models.ChatType
import com.quadevel.madura.core.chat.data.models.ChatUser
import java.util.Date
import org.json.JSONObject

/*
    A set of helper functions to create [ChatMessage] from input raw data
 */
internal object ChatMessageHelper {
    fun createTextMessage(
        roomId: Long,
        content: String,
        uniqueId: String,
        chatUser: ChatUser,
        blockPn: Boolean,
        consultationType: String? = null
    ): ChatMessage {
        return ChatMessage().apply {
            this.roomId = roomId
            // The id joins a fixed prefix, the current epoch millis, eight random lowercase
            // letters or digits from ChatTextUtil, and the caller's uniqueId. For example, millis
            // 1000, random k3x9q0aa and uniqueId 42 give android_1000k3x9q0aa42, so ids differ
            // even when callers reuse a uniqueId.
            this.uniqueId = "android_" + System.currentTimeMillis() + ChatTextUtil.randomString(8) + uniqueId
            this.chatContent = ChatContent(content)
            this.messageType = ChatType.TEXT
            // New messages start as SENDING, and createdAt below is the device clock in epoch
            // milliseconds.
            this.deliveryStatus = ChatMessageDeliveryStatus.SENDING
            this.sender = chatUser
            this.createdAt = Date().time
            this.isBlockPn = blockPn
            this.consultationType = consultationType
        }
    }

    fun createCustomMessage(
        roomId: Long,
        message: String,
        mimeType: String,
        payload: JSONObject?,
        uniqueId: String,
        chatUser: ChatUser,
        blockPn: Boolean,
        consultationType: String?
    ): ChatMessage {
        return ChatMessage().apply {
            this.roomId = roomId
            this.uniqueId = "android_" + System.currentTimeMillis() + ChatTextUtil.randomString(8) + uniqueId
            // The JSON payload is kept as serialized text in extraPayload, which getCustomData
            // returns for custom messages.
            this.chatContent = ChatCustomContent(
                    message = message,
                    mimeType = mimeType,
                    extraPayload = payload.toString()
            )
            this.messageType = ChatType.CUSTOM
            this.deliveryStatus = ChatMessageDeliveryStatus.SENDING
            this.sender = chatUser
            this.createdAt = Date().time
            this.isBlockPn = blockPn
            this.consultationType = consultationType
        }
    }

    fun createImageMessage(
        roomId: Long,
        attachment: String?,
        caption: String,
        name: String,
        uniqueId: String,
        chatUser: ChatUser,
        blockPn: Boolean
    ): ChatMessage {
        return ChatMessage().apply {
            this.roomId = roomId
            this.uniqueId = "android_" + System.currentTimeMillis() + ChatTextUtil.randomString(8) + uniqueId
            // The message text wraps the attachment in [file] ... [/file] tags, so
            // isAttachmentMessage recognizes it and getAttachmentUri strips the tags back to the
            // path. The same string also fills attachment and localPath.
            this.chatContent = ChatImageContent(
                    message = String.format("[file] %s [/file]", attachment),
                    caption = caption,
                    fileName = name,
                    attachment = attachment,
                    localPath = attachment
            )
            this.messageType = ChatType.IMAGE
            this.deliveryStatus = ChatMessageDeliveryStatus.SENDING
            this.sender = chatUser
            this.createdAt = Date().time
            this.isBlockPn = blockPn
        }
    }

    fun createFileMessage(
        roomId: Long,
        attachment: String?,
        caption: String,
        name: String,
        uniqueId: String,
        chatUser: ChatUser,
        blockPn: Boolean
    ): ChatMessage {
        return ChatMessage().apply {
            this.roomId = roomId
            this.uniqueId = "android_" + System.currentTimeMillis() + ChatTextUtil.randomString(8) + uniqueId
            // Same layout as the image builder, but with file content and type FILE. Like the
            // image builder, and unlike the text, custom and reply builders, it sets no
            // consultationType.
            this.chatContent = ChatFileContent(
                    message = String.format("[file] %s [/file]", attachment),
                    caption = caption,
                    fileName = name,
                    attachment = attachment,
                    localPath = attachment
            )
            this.messageType = ChatType.FILE
            this.deliveryStatus = ChatMessageDeliveryStatus.SENDING
            this.sender = chatUser
            this.createdAt = Date().time
            this.isBlockPn = blockPn
        }
    }

    fun createReplyMessage(
        roomId: Long,
        content: String,
        originMessage: ChatMessage,
        uniqueId: String,
        chatUser: ChatUser,
        blockPn: Boolean,
        consultationType: String?
    ): ChatMessage {
        // Starting from a complete text message gives the reply the same id, status, sender and
        // timestamp rules.
        return createTextMessage(
                roomId, content, uniqueId, chatUser, blockPn, consultationType = consultationType
        ).apply {
            this.replyToMessage = originMessage
            // Replaces the quoted message's extras with a new JSONObject parsed from the origin's
            // extras text, and null extras stay null.
            this.replyToMessage?.extras = originMessage.extras?.let { JSONObject(it.toString()) }
            // createTextMessage already assigned TEXT, so this override must come after it.
            this.messageType = ChatType.REPLY
        }
    }
}
