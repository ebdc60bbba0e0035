@file:JvmName("ChatMessageHelperKt")

package com.quadevel.madura.core.chat.utils

import android.net.Uri
import com.quadevel.madura.core.chat.data.models.ChatCustomContent
import com.quadevel.madura.core.chat.data.models.ChatFileContent
import com.quadevel.madura.core.chat.data.models.ChatImageContent
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatType
import com.quadevel.madura.core.chat.data.models.ChatUser
import com.quadevel.madura.core.chat.data.models.DownloadStatus
import misc.GeneratedAliasExcludeFromTestCoverage

/**
 * Function contains resetting the extension for chat message.
 */
fun ChatMessage.resetTransientState() {
    // Drops both listeners so later progress or download posts reach no listener.
    progressListener = null
    downloadingListener = null
}

/**
 * Get attachment url that needs to be downloaded.
 */
internal fun ChatMessage.getAttachmentUrl(): String? {
    // Images and files return their attachment, which may be null; every other content type
    // returns "", not null.
    return if (chatContent is ChatImageContent) {
        (chatContent as ChatImageContent).attachment
    } else if (chatContent is ChatFileContent) {
        (chatContent as ChatFileContent).attachment
    } else {
        ""
    }
}

/**
 * Returns a uri to the attachment that contained in this message.
 *
 * @return the Uri of the attachment.
 * @throws RuntimeException if this message is not an attachment.
 */
@GeneratedAliasExcludeFromTestCoverage
internal fun ChatMessage.getAttachmentUri(): Uri {
    // Only FILE or IMAGE messages whose trimmed content is wrapped in the file tags get past this.
    if (!isAttachmentMessage()) {
        throw RuntimeException("Current comment is not an attachment")
    }

    val localPath = chatContent.message.replace(Regex("\\[file\\]"), "").replace(Regex("\\[/file\\]"), "").trim()
    return Uri.parse(localPath)
}

/**
 * @return url of Image thumbnail (i.e. caption)
 */
fun ChatMessage.getImageThumbnailUrl(): String? {
    // The image caption doubles as the thumbnail url; non-image content gives "".
    return if (chatContent is ChatImageContent) {
        (chatContent as ChatImageContent).caption
    } else {
        ""
    }
}

/**
 * Check if the message is an attachment or not. Returns true if the message is an attachment, false otherwise.
 *
 * @return boolean representing if the message is an attachment.
 */
internal fun ChatMessage.isAttachmentMessage(): Boolean {

    // Determine visible content text, by trimming off the whitespace at the beginning and end
    val text: String = chatContent.message.trim()

    // If our text content starts with the hardcoded opening file tag and the closing file tag, then this message has an
    // attachment
    return text.startsWith("[file]") && text.endsWith("[/file]") && (this.messageType == ChatType.FILE || this.messageType == ChatType.IMAGE)
}

/**
 * Check if the media type is supported or not.
 *
 * @param supportedAudioList - list with the supported types.
 */
internal fun ChatMessage.isSupportedAudio(supportedAudioList: String): Boolean {
    // This is a substring test on a string, so "mp3,wav" contains "mp3", and an empty extension is
    // contained in every list.
    return supportedAudioList.contains(getFileExtension())
}

/**
 * Extract the extension from the given attachment url
 */
internal fun ChatMessage.getFileExtension(): String {
    // The !! throws when an image or file has a null attachment; other message types pass "".
    return ChatFileUtil.getFileExtension(getAttachmentUrl()!!)
}

/**
 * Returns the custom Data of this [ChatMessage].
 *
 * @return the extra chat payload.
 */
fun ChatMessage.getCustomData(): String {
    // Non-custom content gives an empty JSON object rather than null.
    return if (chatContent is ChatCustomContent) {
        (chatContent as ChatCustomContent).extraPayload
    } else {
        "{}"
    }
}

/**
 * The content of its chat text.
 */
fun ChatMessage.getContentText(): String {
    return this.chatContent.message
}

/**
 * Indicator if the message is downloading or not.
 */
fun ChatMessage.isDownloading(): Boolean {
    // The casts assume IMAGE and FILE messages carry the matching content class; any other content
    // throws ClassCastException.
    return when {
        messageType == ChatType.IMAGE -> {
            (chatContent as ChatImageContent).downloadStatus == DownloadStatus.DOWNLOADING
        }
        messageType == ChatType.FILE -> {
            (chatContent as ChatFileContent).downloadStatus == DownloadStatus.DOWNLOADING
        }
        else -> {
            false
        }
    }
}

/**
 * Checks whether this message was sent by the given user.
 *
 * @param chatUser - the [ChatUser] compared with the sender of this message
 */
fun ChatMessage.isSentBy(chatUser: ChatUser?): Boolean {
    return sender.id == chatUser?.id
}

/**
 * Does nothing at present.
 */
fun ChatMessage.validateMessage() {
}

/**
 * Check if the media type is supported or not.
 *
 * @param supportedVideoList - list with the supported types.
 */
internal fun ChatMessage.isSupportedVideo(supportedVideoList: String): Boolean {
    return supportedVideoList.contains(getFileExtension())
}

/**
 * Indicator if the message has a PDF attachment
 * return true, if it is a PDF.
 */
fun ChatMessage.isPdf(): Boolean {
    // Exact, case-sensitive match, so "PDF" is false.
    return getFileExtension() == "pdf"
}

/**
 * Return the extras data from Airbender
 * return true, if it from Airbender
 */
fun ChatMessage.isFromAirbender(): Boolean {
    // Only a Boolean under "from_airbender" counts; missing extras, a missing key or a non-Boolean
    // value give false.
    return extras?.keys()?.asSequence()?.associateWith { extras?.opt(it) }?.get("from_airbender") as? Boolean ?: false
}

/**
 * Notifies the downloading listeners and update the downloading state to them.
 *
 * @param showLoadingIndicator - [Boolean] to show the image loader or not, depends on the previous download state.
 */
fun ChatMessage.notifyDownloading(showLoadingIndicator: Boolean) {
    // The listener always runs on the main thread, after this call returns.
    ChatUtil.postToUi(Runnable { notifyDownloadingListener(showLoadingIndicator) })
}

/**
 * Notifies the downloading listener of the download state.
 *
 * @param showLoadingIndicator [Boolean] to show the image loader or not, depends on the previous download state.
 */
@GeneratedAliasExcludeFromTestCoverage
private fun ChatMessage.notifyDownloadingListener(showLoadingIndicator: Boolean) {
    downloadingListener?.onDownloadUpdate(this, showLoadingIndicator)
}

/**
 * Updates the progress of the message and lets listen from the message.
 */
fun ChatMessage.updateProgress(value: Int) {
    progress = value
    // progress is set before posting and read again when the runnable runs, so the listener may
    // see a newer value.
    ChatUtil.postToUi(Runnable { notifyProgressListener() })
}

/**
 * Notifies the progress listener of the current progress.
 */
@GeneratedAliasExcludeFromTestCoverage
private fun ChatMessage.notifyProgressListener() {
    progressListener?.onProgressUpdate(this, progress)
}
