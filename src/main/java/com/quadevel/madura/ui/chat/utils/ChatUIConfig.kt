/*
 * Holds process-wide chat UI settings. The Application context must be assigned before getString
 * or getAppName run. Callers can await the chat service until it is first set.
 */
package com.quadevel.madura.ui.chat.utils

import android.app.Application
import com.quadevel.madura.core.chat.protocols.ChatServiceProtocol
import kotlinx.coroutines.CompletableDeferred

object ChatUIConfig {
    lateinit var appContext: Application

    @Volatile
    var chatServiceProtocol: ChatServiceProtocol? = null
        set(value) {
            field = value
            // Only the first non-null value completes the deferred. Later assignments update just
            // the field, which awaitChatServiceProtocol reads first.
            if (value != null) {
                if (!chatServiceProtocolDeferred.isCompleted) {
                    chatServiceProtocolDeferred.complete(value)
                }
            }
        }
    private val chatServiceProtocolDeferred = CompletableDeferred<ChatServiceProtocol>()
    val chatImageCompressionSpec = ChatImageCompressionSpec()

    suspend fun awaitChatServiceProtocol(): ChatServiceProtocol =
        chatServiceProtocol ?: try {
            chatServiceProtocolDeferred.await()
        } catch (e: Exception) {
            throw IllegalStateException("ChatServiceProtocol not initialized ", e)
        }

    fun getAppName(): String {
        return appContext.applicationInfo.loadLabel(appContext.packageManager).toString()
    }

    fun isInitialized() = ::appContext.isInitialized
}
