/*
 * Holds one mutable chat message: its server id and client uniqueId, content, sender, room,
 * delivery status, UI selection flags and optional listeners for progress and download updates.
 * The equals method treats two messages as equal when their ids or their uniqueIds match. The
 * isSameAs method instead compares displayed fields. Because chatContent and sender are lateinit,
 * both must be set before isSameAs or toString is called, or those calls throw.
 */
package com.quadevel.madura.core.chat.data.models

import org.json.JSONObject

class ChatMessage {
    interface ProgressListener {
        fun onProgressUpdate(
            chatMessage: ChatMessage,
            progress: Int,
        )
    }

    interface LinkPreviewListener

    interface DownloadingListener {
        fun onDownloadUpdate(
            chatMessage: ChatMessage,
            downloading: Boolean,
        )
    }

    /**
     * The value -1 means no id has been assigned yet, and equals then matches on uniqueId alone.
     */
    var id: Long = -1
    var uniqueId: String = ""
    lateinit var chatContent: ChatContent
    var roomId: Long = 0
    var progress: Int = 0
    var progressListener: ProgressListener? = null
    var downloadingListener: DownloadingListener? = null
    var linkPreviewListener: LinkPreviewListener? = null
    lateinit var sender: ChatUser
    var deliveryStatus: ChatMessageDeliveryStatus = ChatMessageDeliveryStatus.PENDING
    var messageType: ChatType = ChatType.UNKNOWN
    var previousMessageId: Long = -1
    var isSelected: Boolean = false
    var isHighlighted: Boolean = false
    var createdAt: Long = -1
    var extras: JSONObject? = null
    var consultationType: String? = ""
    var signedBlurredUrl: String = ""
    var replyToMessage: ChatMessage? = null
    var isBlockPn: Boolean = false

    /**
     * Stricter than equals: every listed field must match, but uniqueId, messageType and extras
     * are not compared.
     */
    fun isSameAs(chatMessage: ChatMessage): Boolean {
        return this.id == chatMessage.id &&
            this.roomId == chatMessage.roomId &&
            this.previousMessageId == chatMessage.previousMessageId &&
            this.chatContent.message == chatMessage.chatContent.message &&
            this.sender == chatMessage.sender &&
            this.createdAt == chatMessage.createdAt &&
            this.deliveryStatus == chatMessage.deliveryStatus &&
            this.isSelected == chatMessage.isSelected &&
            this.isHighlighted == chatMessage.isHighlighted
    }

    override fun equals(other: Any?): Boolean {
        if (other !is ChatMessage) return false
        // For example, this id -1 with uniqueId "a" equals any message with uniqueId "a". This id
        // 5 also equals any message with id 5, whatever its uniqueId.
        return if (this.id == -1L) {
            other.uniqueId == this.uniqueId
        } else {
            other.id == this.id || other.uniqueId == this.uniqueId
        }
    }

    override fun hashCode(): Int {
        // equals matches on either id or uniqueId, so no single field gives a consistent hash.
        return 0
    }

    override fun toString(): String {
        return "ChatMessage{" +
            "id=" + id +
            ", uniqueId=" + uniqueId +
            ", roomId=" + roomId +
            ", previousMessageId=" + previousMessageId +
            ", message='" + chatContent.message + '\'' +
            ", sender='" + sender.name + '\'' +
            ", senderEmail='" + sender.id + '\'' +
            ", senderAvatar='" + sender.avatarUrl + '\'' +
            ", time=" + createdAt +
            ", state=" + deliveryStatus +
            '}'
    }
}
