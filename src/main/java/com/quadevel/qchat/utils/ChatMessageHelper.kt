/*
 * Converts chat data in both directions between the SDK's PeldavikComment and the app's
 * ChatMessage, and also holds small helpers for option JSON and file attachments. Inbound,
 * fillChatMessage copies the identity fields and maps the integer state to a delivery status. It
 * then resolves a ChatType from rawType, the message text and extraPayload, and builds the content
 * class that matches that type; a quoted reply goes through the same type and content steps.
 * Outbound, toPeldavikComment dispatches on messageType to builders that cast chatContent to the
 * subclass they expect. File detection and file-name parsing depend on the message text being
 * wrapped as "[file] url [/file]".
 */
package com.quadevel.qchat.utils

import android.net.Uri
import android.text.TextUtils
import android.webkit.MimeTypeMap
import com.quadevel.madura.core.chat.data.models.ChatContent
import com.quadevel.madura.core.chat.data.models.ChatCustomContent
import com.quadevel.madura.core.chat.data.models.ChatFileContent
import com.quadevel.madura.core.chat.data.models.ChatImageContent
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatMessageDeliveryStatus
import com.quadevel.madura.core.chat.data.models.ChatTextMessageContent
import com.quadevel.madura.core.chat.data.models.ChatType
import com.quadevel.madura.core.chat.data.models.ChatUser
import com.quadevel.qchat.madurawrapper.UIWrapper
import com.quadevel.qchat.misc.GeneratedAliasExcludeFromTestCoverage
import com.peldavik.sdk.chat.core.data.model.PeldavikComment
import com.peldavik.sdk.chat.core.util.PeldavikFileUtil
import com.peldavik.sdk.chat.core.util.PeldavikTextUtil
import org.json.JSONObject
import timber.log.Timber
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Date

internal object ChatMessageHelper {

    /**
     * One shared instance, used only by parseFileUri to turn the stripped text into a Uri.
     */
    private var chat: UIWrapper =UIWrapper()

    /**
     * Returns null only for a null comment; otherwise a fresh ChatMessage is filled.
     */
    fun toChatMessageOrNull(peldavikComment: PeldavikComment?): ChatMessage? = peldavikComment?.fillChatMessage(ChatMessage())

    /**
     * On a null receiver the given message comes back untouched; otherwise its fields are
     * overwritten in place and the same instance is returned, so an existing message can be
     * refilled.
     */
    fun PeldavikComment?.fillChatMessage(chatMessage: ChatMessage): ChatMessage = when (this) {
        null -> chatMessage
        else -> {
            chatMessage.apply {
                id = this@fillChatMessage.id
                uniqueId = this@fillChatMessage.uniqueId
                roomId = this@fillChatMessage.roomId
                deliveryStatus = state.toDeliveryStatus()
                sender = toChatUser()
                // A missing timestamp becomes 0 epoch milliseconds.
                createdAt = time?.time ?: 0
                messageType = resolveChatType()
                extras = this@fillChatMessage.extras
                Timber.d("DIAG_USER_EXTRAS commentId=$id extras=$extras userExtras=${userExtras}")
                // The quoted message is built only for REPLY comments whose quoted comment has
                // both a sender and a sender email; otherwise replyToMessage keeps whatever the
                // passed message already held.
                if (replyTo != null
                    && type == PeldavikComment.Type.REPLY
                    && replyTo?.sender != null
                    && replyTo?.senderEmail != null
                ) {
                    replyToMessage = replyTo.toChatMessage()
                } else {
                    // The checks are independent and the safe calls yield null, so a null replyTo
                    // logs all three errors.
                    if (replyTo == null) Timber.e("peldavikComment.replyTo is null")
                    if (replyTo?.sender == null) Timber.e("peldavikComment.replyTo.sender is null")
                    if (replyTo?.senderEmail == null) Timber.e("peldavikComment.replyTo.senderEmail is null")
                }
                previousMessageId = commentBeforeId
                // Must run after messageType is set, because toChatContent picks the content class
                // from that type.
                chatContent = toChatContent(messageType)
            }
        }
    }

    /**
     * Lighter copy for a quoted message: only identity, sender, type, content and extras are set,
     * with no room, status, time or further reply chain.
     */
    private fun PeldavikComment.toChatMessage(): ChatMessage = ChatMessage().apply {
        id = this@toChatMessage.id
        uniqueId = this@toChatMessage.uniqueId
        sender = this@toChatMessage.toChatUser()
        messageType = resolveChatType()
        chatContent = toChatContent(messageType)
        extras = this@toChatMessage.extras
    }

    @GeneratedAliasExcludeFromTestCoverage
    fun toPeldavikComment(data: ChatMessage): PeldavikComment = when (data.messageType) {
        ChatType.TEXT -> toPeldavikTextComment(data)
        ChatType.FILE -> toPeldavikFileComment(data)
        ChatType.IMAGE -> toPeldavikFileComment(data)
        ChatType.SYSTEM_EVENT -> toPeldavikCustomComment(data)
        ChatType.CUSTOM -> toPeldavikCustomComment(data)
        ChatType.REPLY -> toPeldavikReplyComment(data)
        ChatType.LINK -> toPeldavikTextComment(data)
        else -> PeldavikComment().apply {
            this.id = data.id
            this.time = Date(data.createdAt)
        }
    }

    /**
     * The sender email becomes the user id.
     */
    private fun PeldavikComment.toChatUser(): ChatUser = ChatUser(
        id = senderEmail,
        name = sender,
        avatarUrl = senderAvatar
    )

    private fun PeldavikComment.resolveChatType(): ChatType {
        Timber.d("getMessageType -> peldavikComment.rawType: $rawType")

        // Trace: rawType "text" with no file tags, where PeldavikTextUtil finds a URL in the
        // message, gives LINK; the same message without a URL gives TEXT.
        return when (rawType) {
            null, "text" -> {
                if (!isFileMessage(this)) {
                    when {
                        hasLink(this) -> ChatType.LINK
                        else -> ChatType.TEXT
                    }
                } else {
                    // A text comment wrapped in file tags still stays TEXT, so its content is
                    // plain text rather than file content.
                    ChatType.TEXT
                }
            }

            "reply" -> ChatType.REPLY
            "system_event" -> ChatType.SYSTEM_EVENT
            "custom" -> {
                // A custom payload carrying media is shown as a file. Otherwise "custom" stays
                // CUSTOM, while "peldavik/custom" becomes UNKNOWN.
                if (MediaCommentPayload.parseMediaContent(rawType, extraPayload) != null) {
                    ChatType.FILE
                } else {
                    ChatType.CUSTOM
                }
            }
            "peldavik/custom" -> {
                if (MediaCommentPayload.parseMediaContent(rawType, extraPayload) != null) {
                    ChatType.FILE
                } else {
                    ChatType.UNKNOWN
                }
            }
            else -> {
                // Any other rawType, such as "file_attachment", is classified by the attachment
                // checks.
                resolveFallbackType()
            }
        }
    }

    @GeneratedAliasExcludeFromTestCoverage
    private fun PeldavikComment.resolveFallbackType(): ChatType = when {
        // The image test must come first, since every image also passes the file test.
        isImageMessage(this) -> ChatType.IMAGE
        isFileAttachment(this) -> ChatType.FILE
        else -> ChatType.UNKNOWN
    }

    /**
     * The type must come from resolveChatType on this same comment, because the FILE branch parses
     * extraPayload again and the custom branches parse it as JSON.
     */
    private fun PeldavikComment.toChatContent(type: ChatType): ChatContent = when (type) {
        ChatType.TEXT -> ChatTextMessageContent(message)

        ChatType.FILE -> {
            // A null result means FILE came from a file attachment rather than from custom media.
            val mediaContent = MediaCommentPayload.parseMediaContent(rawType, extraPayload)
            if (mediaContent != null) {
                // The URL is wrapped in file tags so isFileMessage and getFileName still work on
                // it, and the same URL serves as both local path and attachment.
                ChatFileContent(
                    message = "[file] ${mediaContent.url} [/file]",
                    caption = "",
                    fileName = mediaContent.name,
                    localPath = mediaContent.url,
                    attachment = mediaContent.url
                )
            }else {
                // If parseFileUri returns null, toString on the null Uri yields the text "null".
                ChatFileContent(
                    message = message,
                    caption = caption,
                    fileName = attachmentName,
                    localPath = parseFileUri(message).toString(),
                    attachment = parseFileUri(message).toString()
                )
            }
        }

        ChatType.IMAGE -> {
            ChatImageContent(
                message = message,
                caption = caption,
                fileName = attachmentName,
                localPath = parseFileUri(message).toString(),
                attachment = parseFileUri(message).toString()
            )
        }

        ChatType.SYSTEM_EVENT -> {
            // An inner "payload" object is read; if it is missing, optString gives empty type and
            // content. An extraPayload that is not valid JSON throws a JSONException out of the
            // mapping.
            val payload = JSONObject(extraPayload).optJSONObject("payload") ?: JSONObject()
            ChatCustomContent(
                message = message,
                mimeType = payload.optString("type"),
                extraPayload = payload.optString("content")
            )
        }

        ChatType.CUSTOM -> {
            // Custom content reads type and content from the top level of extraPayload.
            val payload = JSONObject(extraPayload)
            ChatCustomContent(
                message = message,
                mimeType = payload.optString("type"),
                extraPayload = payload.optString("content")
            )
        }

        // Links and replies keep only the text; a reply's quoted message lives in replyToMessage.
        ChatType.LINK,
        ChatType.REPLY -> {
            ChatContent(message = message)
        }

        else -> ChatContent(message = message)
    }

    /**
     * Blank input, the literal "null" and unparsable text all give an empty object, so outbound
     * custom payloads never fail to parse.
     */
    private fun parseJsonOrEmpty(raw: String?): JSONObject = try {
        if (raw.isNullOrBlank() || raw == "null") {
            JSONObject()
        } else {
            JSONObject(raw)
        }
    } catch (e: Exception) {
        JSONObject()
    }

    @GeneratedAliasExcludeFromTestCoverage
    fun toPeldavikTextComment(data: ChatMessage): PeldavikComment = PeldavikComment.generateMessage(
        data.roomId,
        data.chatContent.message
    ).apply {
        id = data.id
        uniqueId = data.uniqueId
        time = Date(data.createdAt)
        commentBeforeId = data.previousMessageId
        extras = data.extras
    }

    @GeneratedAliasExcludeFromTestCoverage
    fun toPeldavikReplyComment(data: ChatMessage): PeldavikComment = when (data.replyToMessage) {
        null -> toPeldavikTextComment(data)
        else -> PeldavikComment.generateReplyMessage(
            data.roomId,
            data.chatContent.message,
            toPeldavikComment(data.replyToMessage!!).apply {
                id = data.replyToMessage!!.id
                senderEmail = data.replyToMessage!!.sender.id
                sender = data.replyToMessage!!.sender.name
                extras = data.replyToMessage!!.extras
            }
        ).apply {
            id = data.id
            time = Date(data.createdAt)
            uniqueId = data.uniqueId
            commentBeforeId = data.previousMessageId
            extras = data.extras
        }
    }

    @GeneratedAliasExcludeFromTestCoverage
    fun toPeldavikCustomComment(data: ChatMessage): PeldavikComment = run {
        PeldavikComment.generateCustomMessage(
            data.roomId,
            (data.chatContent as ChatCustomContent).message,
            (data.chatContent as ChatCustomContent).mimeType!!,
            parseJsonOrEmpty((data.chatContent as ChatCustomContent).extraPayload)
        ).apply {
            extras = data.extras
            id = data.id
            time = Date(data.createdAt)
            uniqueId = data.uniqueId
            commentBeforeId = data.previousMessageId
        }
    }

    @GeneratedAliasExcludeFromTestCoverage
    fun toPeldavikFileComment(data: ChatMessage): PeldavikComment = run {

        if (data.chatContent is ChatImageContent){
            PeldavikComment.generateFileAttachmentMessage(
                data.roomId,
                (data.chatContent as ChatImageContent).localPath,
                (data.chatContent as ChatImageContent).caption,
                (data.chatContent as ChatImageContent).attachment
            ).apply {
                // Both branches mark the new comment as downloading.
                isDownloading = true
                id = data.id
                time = Date(data.createdAt)
                uniqueId = data.uniqueId
                commentBeforeId = data.previousMessageId
                extras = data.extras
            }
        }else {
            PeldavikComment.generateFileAttachmentMessage(
                data.roomId,
                (data.chatContent as ChatFileContent).localPath,
                (data.chatContent as ChatFileContent).caption,
                (data.chatContent as ChatFileContent).attachment
            ).apply {
                isDownloading = true
                id = data.id
                time = Date(data.createdAt)
                uniqueId = data.uniqueId
                commentBeforeId = data.previousMessageId
                extras = data.extras
            }
        }
    }

    /**
     * Each of these getters returns null when the key is absent, because JSONObject.getString
     * throws in that case.
     */
    fun getChatType(option: JSONObject): String? {
        return try {
            option.getString("chat_type")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getConsultationId(option: JSONObject): String? {
        return try {
            option.getString("consultation_id")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getEcomConsultationId(option: JSONObject): String? {
        return try {
            option.getString("ecom_consultation_id")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getConversationExternalId(option: JSONObject): String? {
        return try {
            option.getString("conversation_external_id")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @GeneratedAliasExcludeFromTestCoverage
    fun isImageMessage(peldavikComment: PeldavikComment): Boolean {
        if (isFileMessage(peldavikComment)) {
            val extension = getFileExtension(peldavikComment)
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            return mimeType?.startsWith("image") ?: false
        }
        return false
    }

    fun getFileExtension(peldavikComment: PeldavikComment): String {
        return PeldavikFileUtil.getExtension(getFileName(peldavikComment))
    }

    /**
     * The "file_name" from extraPayload is used first; otherwise the text after the last '/'
     * before " [/file]" is URL-decoded. Example: "[file] .../a/my%20doc.pdf [/file]" gives
     * "my%20doc.pdf", which decodes to "my doc.pdf".
     */
    fun getFileName(peldavikComment: PeldavikComment): String? {
        var fileName = try {
            val payload = JSONObject(peldavikComment.extraPayload)
            payload.optString("file_name", "")
        } catch (e: Exception) {
            ""
        }
        if (!TextUtils.isEmpty(fileName)) {
            return fileName
        }

        // If there is no closing tag, the end of the whole message is used.
        val end = peldavikComment.message.indexOf(" [/file]").takeIf { it >= 0 } ?: peldavikComment.message.length
        // If there is no '/', begin is -1, so the substring starts at index 0.
        val begin = peldavikComment.message.lastIndexOf('/', end)
        var cuttedMessage = peldavikComment.message.substring(begin + 1, end)
        try {
            // Escape stray '%' and '+' so URLDecoder keeps them as literal characters
            cuttedMessage =
                cuttedMessage.replace("%(?![0-9a-fA-F]{2})".toRegex(), "%25")
                    .replace("\\+".toRegex(), "%2B")
            fileName = URLDecoder.decode(cuttedMessage, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            // The checked exception is rethrown as an unchecked one, with the raw segment in its
            // text.
            throw RuntimeException("The filename '$cuttedMessage' is not valid UTF-8")
        }
        return fileName
    }

    fun isFileAttachment(peldavikComment: PeldavikComment) = isFileMessage(peldavikComment)

    /**
     * True when the trimmed message starts with "[file]" and ends with "[/file]", or when rawType
     * is exactly "file_attachment"; trimming drops spaces and control characters.
     */
    fun isFileMessage(peldavikComment: PeldavikComment): Boolean {
        return if (peldavikComment.message.trim { it <= ' ' }.startsWith("[file]") && peldavikComment.message.trim { it <= ' ' }
                .endsWith("[/file]")
        ) {
            true
        } else {
            !TextUtils.isEmpty(peldavikComment.rawType) && peldavikComment.rawType == "file_attachment"
        }
    }

    @GeneratedAliasExcludeFromTestCoverage
    fun parseFileUri(message: String): Uri? {
        var fileUrl = message
        // Both tags are removed wherever they appear before trimming, so "[file] x/y.png [/file]"
        // becomes "x/y.png".
        fileUrl = "\\[file\\]".toRegex().replace(fileUrl, "")
        fileUrl = "\\[/file\\]".toRegex().replace(fileUrl, "")
        val uri = fileUrl.trim { it <= ' ' }

        return chat.toUri(uri)

    }

    fun hasLink(peldavikComment: PeldavikComment): Boolean {
        return PeldavikTextUtil.extractUrl(peldavikComment.message).isNotEmpty()
    }

    /**
     * SDK state codes -1 to 4 map in order from FAILED to READ; any other value also becomes
     * FAILED.
     */
    private fun Int.toDeliveryStatus(): ChatMessageDeliveryStatus {
        return when (this) {
            -1 -> ChatMessageDeliveryStatus.FAILED
            0 -> ChatMessageDeliveryStatus.PENDING
            1 -> ChatMessageDeliveryStatus.SENDING
            2 -> ChatMessageDeliveryStatus.SENT
            3 -> ChatMessageDeliveryStatus.DELIVERED
            4 -> ChatMessageDeliveryStatus.READ
            else -> ChatMessageDeliveryStatus.FAILED
        }
    }

    /**
     * The new URL is wrapped in file tags so parseFileUri and getFileName can read it back; the
     * other content fields stay unchanged.
     */
    fun updateFileContentUrl(chatMessage: ChatMessage, updatedUrl: String) {
        chatMessage.chatContent.message = String.format("[file] %s [/file]", updatedUrl)
    }

}
