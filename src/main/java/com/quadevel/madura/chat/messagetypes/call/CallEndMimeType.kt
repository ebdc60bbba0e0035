/*
 * Encodes and decodes the call-end chat message, using CallPayload as its data type and the KEY_
 * constants declared beside CallStartMimeType. composeJson produces the full record of the ended
 * call. composeDisplayJson produces only the two ids plus a nested iOS push block with an empty
 * alert body and a content-availability flag. parsePayload reads a JSONObject into a fresh
 * CallPayload, filling absent keys with org.json defaults.
 */
package com.quadevel.madura.chat.messagetypes.call

import android.content.Context
import com.quadevel.madura.chat.messagetypes.ConstantExtra
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import org.json.JSONException
import org.json.JSONObject

const val CALL_END_MIME_TYPE = "application/hd.consultation.call_end"

class CallEndMimeType : MimeTypeProtocol {

    override fun getType(): String =
        CALL_END_MIME_TYPE

    /**
     * The argument must be a CallPayload, because the cast's ClassCastException is not covered by
     * the JSONException catch.
     */
    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        val jsonObject = JSONObject()
        try {
            val parsedJsonPayload: CallPayload = customMimeType as CallPayload

            // Common field
            jsonObject.put("consultation_id", parsedJsonPayload.consultationId)

            // JSONObject.put with a null value removes the key instead of storing JSON null, so a
            // null id is simply absent from the output.
            jsonObject.put("conversation_id", parsedJsonPayload.conversationId)

            // Resulting shape: iosExtraPeldavikIosPn -> { iosExtraAps -> { iosExtraAlert -> {
            // iosExtraBody: "" } }, iosExtraContentAvailability: 1 }. The flag sits beside the aps
            // entry, not inside it.
            val peldavikExtraContentAvailibility = JSONObject()
                .put(ConstantExtra.iosExtraBody, "")
            val peldavikAlert = JSONObject().put(ConstantExtra.iosExtraAlert, peldavikExtraContentAvailibility)
            val peldavikAps = JSONObject()
                .put(ConstantExtra.iosExtraAps, peldavikAlert)
            peldavikAps.put(ConstantExtra.iosExtraContentAvailability, 1)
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
            // Unlike the display form, this record carries the call details: room, type,
            // initiating user and name, disconnect reason and both durations. Long fields are
            // always written, as 0 when unset.
            jsonObject.put(KEY_AV_ROOM_ID, parsedJsonPayload.avRoomId)
            jsonObject.put(KEY_CALL_TYPE, parsedJsonPayload.callType)
            jsonObject.put(KEY_CALL_INIT_USER, parsedJsonPayload.userId)
            jsonObject.put(KEY_CALL_INIT_USER_NAME, parsedJsonPayload.userName)
            jsonObject.put(KEY_DISCONNECT_REASON, parsedJsonPayload.disconnectReason)
            jsonObject.put(KEY_CALL_DURATION, parsedJsonPayload.callDuration)
            jsonObject.put(KEY_FIRST_RESPONSE_DURATION, parsedJsonPayload.firstResponseDuration)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject
    }

    override fun parsePayload(jsonObject: JSONObject): CallPayload {
        // Any field not read below keeps its constructor default, for example a null userName and
        // a requestTime of 0.
        val parsedJsonPayload = CallPayload()
        try {
            // optString returns an empty string for a missing key, so parsed ids are never null.
            // optLong and optBoolean fall back to 0 and false.
            parsedJsonPayload.consultationId = jsonObject.optString("consultation_id")
            parsedJsonPayload.conversationId = jsonObject.optString("conversation_id")
            parsedJsonPayload.avRoomId = jsonObject.optString(KEY_AV_ROOM_ID)
            parsedJsonPayload.userId = jsonObject.optString(KEY_CALL_INIT_USER)
            parsedJsonPayload.callType = jsonObject.optString(KEY_CALL_TYPE)
            parsedJsonPayload.disconnectReason = jsonObject.optString(KEY_DISCONNECT_REASON)
            parsedJsonPayload.callDuration = jsonObject.optLong(KEY_CALL_DURATION)
            parsedJsonPayload.firstResponseDuration = jsonObject.optLong(KEY_FIRST_RESPONSE_DURATION)
            // composeJson in this class writes neither the token nor the secure-call flag, so for
            // its output these parse to an empty string and false.
            parsedJsonPayload.userToken = jsonObject.optString(KEY_CALL_INIT_USER_TOKEN)
            parsedJsonPayload.isSecureCall = jsonObject.optBoolean(KEY_IS_SECURE_CALL)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return parsedJsonPayload
    }

    companion object {
        val mimeType: String
            get() = CALL_END_MIME_TYPE
    }
}
