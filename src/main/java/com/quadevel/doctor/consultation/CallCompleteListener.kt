/*
 * Posts a CallEnd chat message and records an analytics event when a call finishes. One shared
 * instance is built lazily from ChatUIConfig's chat service, the consultation config and two
 * helper objects. onCallComplete reads the current chat account and asks CallSignalGuard whether
 * the other side ended the call. It logs that decision, sends the message when allowed, and then
 * fires the tracking event on every path. getOrCreateInstance needs
 * ChatUIConfig.chatServiceProtocol to be set before its first call.
 */
package com.quadevel.doctor.consultation

import com.quanevex.common.data.CallAckData
import com.quanevex.common.utils.DFMUtils
import com.quadevel.doctor.consultation.chat.util.CallFlowLog
import com.quadevel.doctor.consultation.chat.util.CallSignalGuard
import com.quadevel.madura.MaduraModuleProtocolImpl
import com.quadevel.madura.chat.messagetypes.MimeTypeMessageHelper
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.protocols.ChatServiceProtocol
import com.quadevel.madura.ui.chat.utils.ChatUIConfig
import com.quadevel.nias.Nias
import com.quadevel.nias.event.Plugins
import com.quadevel.qchat.misc.GeneratedAliasExcludeFromTestCoverage
import timber.log.Timber

/**
 * Singleton that handles call completion events.
 * 
 * When a call completes, this listener sends a "CallEnd" message to the chat room
 * if the call did not end remotely and a chat account exists, and tracks the call
 * in analytics.
 */
class CallCompleteListener private constructor(
    private val chatServiceProtocol: ChatServiceProtocol,
    private val doctorConsultationConfig: DoctorConsultationConfig,
    private val messageHelper: MimeTypeMessageHelper,
    private val maduraModuleProtocol: MaduraModuleProtocolImpl
) {

    companion object {
        /**
         * Holds the first instance created. Its dependencies are captured at that moment, so a
         * later change to ChatUIConfig.chatServiceProtocol does not reach it.
         */
        private var instance: CallCompleteListener? = null
        private const val LOG_TAG = "CallCompleteListener"

        @GeneratedAliasExcludeFromTestCoverage
        @JvmStatic
        fun getOrCreateInstance(): CallCompleteListener {
            // Throws IllegalArgumentException while ChatUIConfig.chatServiceProtocol is still
            // null. The also block never runs in that case, so nothing is cached and a later call
            // tries again.
            return instance ?: CallCompleteListener(
                chatServiceProtocol = ChatUIConfig.chatServiceProtocol
                    ?: throw IllegalArgumentException("ChatServiceProtocol not initialized"),
                doctorConsultationConfig = DoctorConsultationConfig.requireInstance(),
                messageHelper = MimeTypeMessageHelper,
                maduraModuleProtocol = MaduraModuleProtocolImpl
            ).also { instance = it }
        }
    }

    /**
     * Called when a call completes.
     * 
     * - If the call did not end remotely and a chat account exists, sends a "CallEnd" message
     * - If the call ended remotely (other party terminated it), logs but doesn't send message
     */
    fun onCallComplete(data: CallAckData) {
        // The account is read once here. A null account stops the CallEnd message but not the
        // analytics event at the end.
        val currentAccount = chatServiceProtocol.account

        val isCallEndedRemotely = CallSignalGuard.isCallEndedRemotely(data.clientData)

        CallFlowLog.logEvent(
            LOG_TAG,
            "onCallComplete: grp=${data.groupId} room=${data.roomId} type=${data.callType} " +
                "reason=${data.disconnectReason} durationSecs=${data.callDuration} waitSecs=${data.waitDuration} " +
                "source=${data.clientData["call_end_source"]} remoteEnd=$isCallEndedRemotely " +
                "(CallEnd message is posted only when remoteEnd=false and a chat account exists)"
        )

        if (!isCallEndedRemotely && currentAccount != null) {
            val callEndMessage = messageHelper.buildCallEndMessage(
                doctorConsultationConfig.applicationContext,
                data,
                currentAccount.user,
                null
            )
            CallFlowLog.logEvent(
                LOG_TAG,
                "onCallComplete: sending CallEnd message room=${data.roomId} reason=${data.disconnectReason}"
            )
            // The message is sent through maduraModuleProtocol's chat service, not the
            // chatServiceProtocol held by this class. If getChatService() returns null, the
            // message is dropped with no log and no callback.
            maduraModuleProtocol.getChatService()?.updateMessage(callEndMessage, object : ChatServiceProtocol.Callback<ChatMessage> {
                override fun call(chatMessage: ChatMessage) {
                    CallFlowLog.logEvent(
                        LOG_TAG,
                        "onCallComplete: CallEnd message sent room=${data.roomId} messageId=${chatMessage.id}"
                    )
                    DFMUtils.logMessage(LOG_TAG, doctorConsultationLogTag, "onCallComplete(), call(): chatMessage : $chatMessage")
                    Timber.d("Chat message received from MaduraModuleProtocolImpl$chatMessage")
                }

                // A failure is only logged to the three sinks. Nothing is retried, and the
                // analytics event below does not depend on the outcome.
                override fun onError(exception: Throwable) {
                    CallFlowLog.logError(
                        LOG_TAG,
                        "onCallComplete: CallEnd message FAILED to send room=${data.roomId}",
                        exception
                    )
                    DFMUtils.logMessage(LOG_TAG, doctorConsultationLogTag, "onCallComplete(), onError(): exception : $exception")
                    Timber.e("Chat message failed for MaduraModuleProtocolImpl$exception")
                }
            })
        }

        // This runs on every path, including remote ends and a missing account. A null
        // disconnectReason is stored as an empty string, while the other values go in unchanged
        // and may be null.
        val map = hashMapOf<String, Any?>()
        map["total_duration"] = data.callDuration
        map["disconnection_reason"] = data.disconnectReason ?: ""
        map["connecting_duration"] = data.waitDuration
        map["type"] = data.callType
        // The same event name and map are sent to Firebase, AppsFlyer and CleverTap in a single
        // call.
        Nias.trackNamedEvent("mid_order_activity", map, listOf(Plugins.FIREBASE, Plugins.APPSFLYER, Plugins.CLEVERTAP))
    }
}
