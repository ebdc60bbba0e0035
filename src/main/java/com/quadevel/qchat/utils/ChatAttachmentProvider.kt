/*
 * Looks up a local path for the message id in the SDK data store first. Otherwise it takes the url
 * and file name from image or file content and downloads through the SDK's executor. It then
 * stores the downloaded file under the same id, so the next call for that message returns early.
 * Results and errors both go through the single Callback.
 */
package com.quadevel.qchat.utils

import com.peldavik.sdk.chat.core.PeldavikCore
import com.peldavik.sdk.chat.core.data.remote.PeldavikApi
import com.peldavik.sdk.chat.core.util.PeldavikRxExecutor
import com.quadevel.madura.core.chat.data.models.ChatFileContent
import com.quadevel.madura.core.chat.data.models.ChatImageContent
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.protocols.ChatServiceProtocol.Callback
import java.io.File

/**
 * Downloads a message's attachment into the app's files (once; a kept file is handed back as it
 * is) and records it as the message's local file.
 */
object ChatAttachmentProvider {

    fun downloadAttachment(chatMessage: ChatMessage, callback: Callback<File>) {
        // A recorded path goes straight to callback.call with no request, and the return skips
        // everything below.
        PeldavikCore.getDataStore().getLocalPath(chatMessage.id)?.let { return callback.call(it) }
        val content = chatMessage.chatContent
        val url = when (content) {
            is ChatImageContent -> content.attachment
            is ChatFileContent -> content.attachment
            else -> null
        } ?: return callback.onError(IllegalStateException("Message ${chatMessage.id} has no attachment"))
        // When the content has no name or an empty one, the name is the url's last segment; for
        // example, a url ending in /files/report.pdf gives report.pdf.
        val name = when (content) {
            is ChatImageContent -> content.fileName
            is ChatFileContent -> content.fileName
            else -> null
        }.takeUnless { it.isNullOrEmpty() } ?: url.substringAfterLast('/')
        val folder = File(PeldavikCore.getApps().filesDir, "peldavik/attachments").apply { mkdirs() }
        // File(name).name drops any directory part of the name, and the message id prefix keeps
        // two attachments with the same name apart; for example, id 42 and report.pdf give
        // 42_report.pdf.
        val target = File(folder, "${chatMessage.id}_${File(name).name}")
        PeldavikRxExecutor.execute(PeldavikApi.INSTANCE?.downloadFile(url, target), object : PeldavikRxExecutor.Listener<File> {
            override fun onSuccess(result: File) {
                PeldavikCore.getDataStore().addOrUpdateLocalPath(chatMessage.id, result)
                callback.call(result)
            }

            override fun onError(throwable: Throwable) {
                // A failed download deletes the target file and records no path, so a later call
                // starts the download again.
                target.delete()
                callback.onError(throwable)
            }
        })
    }
}
