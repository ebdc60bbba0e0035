/*
 * Converts consultation-complete messages between ConsultationCompletePayload and JSON.
 * composeJson carries the consultation id and completion time. composeDisplayJson builds
 * notification data with a nested iOS push block. parsePayload restores only the id. Each compose
 * method casts its argument to ConsultationCompletePayload outside the try, so any other payload
 * type throws ClassCastException to the caller.
 */
package com.quadevel.madura.chat.messagetypes.consultationcomplete

import android.content.Context
import com.quadevel.madura.chat.messagetypes.ConstantExtra
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import com.quadevel.qchat.R
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Locale

const val MIME_TYPE = "application/hd.consulation.complete"

/**
 * MimeType for consultation complete.
 */
open class ConsultationCompleteMimeType : MimeTypeProtocol {

    companion object {
        /**
         * @return MIME_TYPE value.
         */
        val mimeType: String
            get() = MIME_TYPE

        /**
         * Formats milliseconds since the epoch as 24-hour time with a dot, in the default time
         * zone; for example, 14:05 local time becomes "14.05". A new formatter is created on each
         * call, so calls share no formatter state.
         */
        fun formatTime(time: Long): String {
            val formatter = SimpleDateFormat("HH.mm", Locale.US)
            return formatter.format(time)
        }
    }

    override fun getType(): String {
        return MIME_TYPE
    }

    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        val carePlanPayload = customMimeType as ConsultationCompletePayload

        val notificationData = JSONObject()

        try {
            notificationData.put("consultation_id", carePlanPayload.consultationId)
            // With a null context the body is null, and JSONObject.put with a null value stores no
            // key, which leaves the alert object empty.
            val customData = JSONObject().put(ConstantExtra.iosExtraBody, context?.getString(R.string.ios_notif_consultation_completed))
            val alertJson = JSONObject().put(ConstantExtra.iosExtraAlert, customData)
            // Content availability sits beside the aps key in the same object, not inside the
            // alert.
            val apsJson = JSONObject().put(ConstantExtra.iosExtraAps, alertJson)
            apsJson.put(ConstantExtra.iosExtraContentAvailability, 1)

            notificationData.put(ConstantExtra.iosExtraPeldavikIosPn, apsJson)
        } catch (e: JSONException) {
            Timber.e("ConsultationCompleteMimeType composePayload exception: ${e.message}")
        }

        return notificationData
    }

    /**
     * @return JSONObject of custom payload.
     * */
    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        val carePlanPayload = customMimeType as ConsultationCompletePayload
        val payloadData = JSONObject()

        try {
            payloadData.put("consultation_id", carePlanPayload.consultationId)
            payloadData.put("complete_time", carePlanPayload.completeTimestamp)

        } catch (e: JSONException) {
            Timber.e("ConsultationCompleteMimeType composePayload exception: ${e.message}")
        }

        return payloadData
    }

    /**
     * Parse data JSONObject to inflate custom payload.
     * @return CustomMimeType field.
     * */
    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {

        val payload = ConsultationCompletePayload()
        try {
            // getString throws when the key is absent; the exception is logged and consultationId
            // stays null, while completeTimestamp stays 0.
            payload.consultationId = jsonObject.getString("consultation_id")
        } catch (exception: JSONException) {
            Timber.e("ConsultationCompleteMimeType parsePayload exception: ${exception.message}")
        }

        return payload
    }
}
