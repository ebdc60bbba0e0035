/*
 * Builds outgoing custom ChatMessage objects for three events: a completed consultation, an ended
 * call and a started call. Each builder looks up the protocol registered in MimeTypeManager for
 * its mime type. It feeds one payload to composePayload for the message's payload JSON and to
 * composeDisplayJson for its extras, and stamps the device's ANDROID_ID as uniqueId. The
 * consultation-complete and call-start builders use createdAt as the room id, while the call-end
 * builder parses the room id from the call's conversation_id.
 */
package com.quadevel.madura.chat.messagetypes

import android.content.Context
import android.provider.Settings
import com.quanevex.common.data.CallAckData
import com.quanevex.common.data.CallType
import com.quadevel.madura.R
import com.quadevel.madura.chat.messagetypes.call.CallEndMimeType
import com.quadevel.madura.chat.messagetypes.call.CallPayload
import com.quadevel.madura.chat.messagetypes.call.CallStartMimeType
import com.quadevel.madura.chat.messagetypes.consultationcomplete.ConsultationCompleteMimeType
import com.quadevel.madura.chat.messagetypes.consultationcomplete.ConsultationCompletePayload
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatUser
import com.quadevel.madura.core.chat.utils.ChatMessageHelper
import misc.GeneratedAliasExcludeFromTestCoverage

object MimeTypeMessageHelper {

    /**
     * Sends an empty text, and isSentMessage goes straight through as blockPn.
     */
    fun buildConsultationCompleteMessage(
        context: Context,
        consultationCompletePayload: ConsultationCompletePayload,
        createdAt: Long,
        chatUser: ChatUser,
        isSentMessage: Boolean,
        consultationType: String
    ): ChatMessage {
        // createdAt fills the roomId slot, so two messages built with the same timestamp get the
        // same room id.
        val message = ChatMessageHelper.createCustomMessage(
            roomId = createdAt,
            message = "",
            mimeType = ConsultationCompleteMimeType.mimeType,
            payload = MimeTypeManager.getMimeTypeProtocol(ConsultationCompleteMimeType.mimeType)
                .composePayload(consultationCompletePayload),
            uniqueId = getAndroidId(context),
            chatUser = chatUser,
            blockPn = isSentMessage,
            consultationType = consultationType
        )
        // extras is assigned after creation, from the same protocol and payload that produced the
        // payload JSON, so both describe the same data.
        message.extras =
            MimeTypeManager
                .getMimeTypeProtocol(ConsultationCompleteMimeType.mimeType)
                .composeDisplayJson(consultationCompletePayload, context)
        return message
    }

    /**
     * Unlike the other two builders, blockPn is always false here whatever side the caller is on,
     * and consultationType may be null.
     */
    @GeneratedAliasExcludeFromTestCoverage
    fun buildCallEndMessage(
        context: Context,
        data: CallAckData,
        chatUser: ChatUser,
        consultationType: String?
    ): ChatMessage {
        val mimeType = CallEndMimeType.mimeType
        // conversation_id must be present and numeric, because it is also used as the message's
        // room id below. A missing or non-numeric value throws there.
        val conversationId = data.clientData["conversation_id"]
        // Only CallType.VIDEO maps to "video"; every other call type is recorded as "voice".
        val callTypeVal = if (data.callType == CallType.VIDEO) "video" else "voice"
        val callPayload = CallPayload()
        callPayload.consultationId = data.groupId
        callPayload.conversationId = conversationId
        callPayload.avRoomId = data.roomId
        callPayload.callType = callTypeVal
        callPayload.disconnectReason = data.disconnectReason
        // The initiating user comes from the clientData key call_init_user and stays null when the
        // key is absent.
        callPayload.userId = data.clientData["call_init_user"]
        callPayload.callDuration = data.callDuration
        // The ack's waitDuration is stored as firstResponseDuration.
        callPayload.firstResponseDuration = data.waitDuration
        val message = ChatMessageHelper.createCustomMessage(
            roomId = conversationId!!.toLong(),
            message = "",
            mimeType = mimeType,
            payload = MimeTypeManager.getMimeTypeProtocol(CallEndMimeType.mimeType).composePayload(callPayload),
            uniqueId = getAndroidId(context),
            chatUser = chatUser,
            blockPn = false,
            consultationType = consultationType
        )
        message.extras =
            MimeTypeManager.getMimeTypeProtocol(CallEndMimeType.mimeType).composeDisplayJson(callPayload, context)
        return message
    }

    @GeneratedAliasExcludeFromTestCoverage
    fun buildCallStartMessage(
        context: Context,
        callInfo: CallPayload,
        createdAt: Long,
        chatUser: ChatUser,
        isSentMessage: Boolean,
        consultationType: String
    ): ChatMessage {
        // Defaults to the audio-call text; only a callType exactly equal to "video" switches it,
        // so null or "Video" still gets the audio text.
        var text = context.getString(R.string.madura_audio_call_message)
        if (callInfo.callType == "video") {
            text = context.getString(R.string.madura_video_call_message)
        }
        val mimeType = CallStartMimeType.mimeType
        // The ANDROID_ID for this message is read through context.applicationContext rather than
        // the context passed in.
        val message = ChatMessageHelper.createCustomMessage(
            roomId = createdAt,
            message = text,
            mimeType = mimeType,
            payload = MimeTypeManager.getMimeTypeProtocol(mimeType).composePayload(callInfo),
            uniqueId = getAndroidId(context.applicationContext),
            chatUser = chatUser,
            blockPn = isSentMessage,
            consultationType = consultationType
        )
        message.extras =
            MimeTypeManager.getMimeTypeProtocol(mimeType).composeDisplayJson(callInfo, context)
        return message
    }

    /**
     * Reads Settings.Secure.ANDROID_ID on every call with no caching; every message built on this
     * device and install gets the same value, so it identifies the sender device, not the message.
     */
    fun getAndroidId(context: Context): String {
        val id = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        return id
    }
}
