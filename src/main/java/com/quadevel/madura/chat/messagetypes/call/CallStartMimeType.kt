/*
 * Encodes and decodes the call-start chat message and declares the call JSON keys that
 * CallEndMimeType also uses. composeJson writes the full call record, including the initiating
 * user's token and secure-call flag. composeDisplayJson adds an iOS push block beside the two ids;
 * its alert text is built from a string resource and the caller's name, and it carries a sound and
 * a nested copy of the call details. parsePayload rebuilds a CallPayload, using org.json defaults
 * for absent keys.
 */
package com.quadevel.madura.chat.messagetypes.call

import android.content.Context
import com.quadevel.madura.chat.messagetypes.ConstantExtra
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import com.quadevel.qchat.R
import org.json.JSONException
import org.json.JSONObject

const val CALL_START_MIME_TYPE = "application/hd.consultation.call_start"
/**
 * These are the values intended for callType, but nothing in this code checks callType against
 * them.
 */
const val CALL_TYPE_VIDEO = "video"
const val CALL_TYPE_VOICE = "voice"
const val KEY_AV_ROOM_ID = "av_room_id"
const val KEY_CALL_DURATION = "call_duration"
const val KEY_CALL_INIT_USER = "call_init_user"
const val KEY_CALL_INIT_USER_NAME = "call_init_user_name"
const val KEY_CALL_INIT_USER_TOKEN = "call_init_user_token"
const val KEY_CALL_TYPE = "call_type"
const val KEY_DISCONNECT_REASON = "disconnect_reason"
const val KEY_FIRST_RESPONSE_DURATION = "first_response_duration"
const val KEY_IS_SECURE_CALL = "is_secure_call"
const val KEY_REQUEST_TIME = "request_time"

class CallStartMimeType : MimeTypeProtocol {

    override fun getType(): String =
        CALL_START_MIME_TYPE

    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        val jsonObject = JSONObject()
        try {
            val parsedJsonPayload: CallPayload = customMimeType as CallPayload

            // Common field
            jsonObject.put("consultation_id", parsedJsonPayload.consultationId)
            jsonObject.put("conversation_id", parsedJsonPayload.conversationId)

            // Without a Context the string resource cannot be loaded, so the alert body stays
            // empty rather than failing.
            var alertMessage = ""

            if (context != null) {
                val callerName = parsedJsonPayload.userName
                // String.format puts userName into the resource's placeholder. A null name is
                // formatted as the text null by a %s placeholder.
                alertMessage = String.format(context.getString(R.string.ios_notif_call_start), callerName)
            }

            val content = JSONObject()
                .put(ConstantExtra.iosExtraBody, alertMessage)
            // This is an alias of content, not a copy.
            val peldavikExtraContentAvailibility = content
            val peldavikAlert = JSONObject().put(ConstantExtra.iosExtraAlert, peldavikExtraContentAvailibility)
            // Despite its name, peldavikAlert becomes the aps value, holding the alert body under
            // iosExtraAlert and the sound beside it. The resulting shape is iosExtraAps -> {
            // iosExtraAlert -> { iosExtraBody: text }, iosExtraSound: call.wav }.
            peldavikAlert.put(ConstantExtra.iosExtraSound, "call.wav")
            val peldavikAps = JSONObject()
                .put(ConstantExtra.iosExtraAps, peldavikAlert)

            // This nested copy of the call details leaves out the initiating user's id, token and
            // secure-call flag.
            val payloadData = JSONObject()
            payloadData.put(KEY_AV_ROOM_ID, parsedJsonPayload.avRoomId)
            payloadData.put(KEY_CALL_INIT_USER_NAME, parsedJsonPayload.userName)
            payloadData.put("consultation_id", parsedJsonPayload.consultationId)
            payloadData.put("conversation_id", parsedJsonPayload.conversationId)
            payloadData.put(KEY_CALL_TYPE, parsedJsonPayload.callType)

            val peldavikExtraPayload = JSONObject()
            // put returns the same object, so every chained call writes into peldavikExtraPayload.
            // The room name takes consultationId, while room_id takes conversationId.
            peldavikExtraPayload.put(ConstantExtra.iosExtrasPayload, payloadData)
                .put(ConstantExtra.iosRawRoomName, parsedJsonPayload.consultationId)
                .put("room_id", parsedJsonPayload.conversationId)
                .put("type", CALL_START_MIME_TYPE)

            // The aps entry and this payload end up as siblings under peldavikAps.
            peldavikAps.put(ConstantExtra.iosPayload, peldavikExtraPayload)

            // Unlike the call-end display form, no content-availability flag is added here.
            jsonObject.put(ConstantExtra.iosExtraPeldavikIosPn, peldavikAps)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject
    }

    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        val jsonObject = JSONObject()
        try {
            val parsedJsonPayload: CallPayload = customMimeType as CallPayload

            // Common field
            jsonObject.put("consultation_id", parsedJsonPayload.consultationId)
            jsonObject.put("conversation_id", parsedJsonPayload.conversationId)
            jsonObject.put(KEY_AV_ROOM_ID, parsedJsonPayload.avRoomId)
            jsonObject.put(KEY_CALL_TYPE, parsedJsonPayload.callType)
            jsonObject.put(KEY_CALL_INIT_USER, parsedJsonPayload.userId)
            jsonObject.put(KEY_CALL_INIT_USER_NAME, parsedJsonPayload.userName)
            // Only the start message writes the token and secure-call flag. A null token is
            // dropped by put, while the Boolean is always present.
            jsonObject.put(KEY_CALL_INIT_USER_TOKEN, parsedJsonPayload.userToken)
            jsonObject.put(KEY_IS_SECURE_CALL, parsedJsonPayload.isSecureCall)
            // These are written even at call start. With a default CallPayload the reason is
            // omitted and both durations are 0.
            jsonObject.put(KEY_DISCONNECT_REASON, parsedJsonPayload.disconnectReason)
            jsonObject.put(KEY_CALL_DURATION, parsedJsonPayload.callDuration)
            jsonObject.put(KEY_FIRST_RESPONSE_DURATION, parsedJsonPayload.firstResponseDuration)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject
    }

    override fun parsePayload(content: JSONObject): CallPayload {
        // Reads requestTime, which neither compose method here writes, and leaves disconnectReason
        // and both durations at their defaults.
        val parsedJsonPayload = CallPayload()
        try {
            // A missing string key becomes an empty string, a missing request_time becomes 0 and a
            // missing secure flag becomes false.
            parsedJsonPayload.consultationId = content.optString("consultation_id")
            parsedJsonPayload.conversationId = content.optString("conversation_id")
            parsedJsonPayload.avRoomId = content.optString(KEY_AV_ROOM_ID)
            parsedJsonPayload.userId = content.optString(KEY_CALL_INIT_USER)
            parsedJsonPayload.userName = content.optString(KEY_CALL_INIT_USER_NAME)
            parsedJsonPayload.callType = content.optString(KEY_CALL_TYPE)
            parsedJsonPayload.requestTime = content.optLong(KEY_REQUEST_TIME)
            parsedJsonPayload.userToken = content.optString(KEY_CALL_INIT_USER_TOKEN)
            parsedJsonPayload.isSecureCall = content.optBoolean(KEY_IS_SECURE_CALL)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return parsedJsonPayload
    }

    companion object {
        val mimeType: String
            get() = CALL_START_MIME_TYPE
    }
}
