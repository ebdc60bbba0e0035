/*
 * Converts product recommendation chat messages to and from JSON under one MIME type string.
 * parsePayload maps incoming JSON onto a ProductRecommendationPayload with Gson. composeJson
 * serializes the payload the other way and passes it to FallbackMimeType.attachFallback.
 * composeDisplayJson builds a separate push-notification object from the payload's two ids. Each
 * path logs failures with Timber and returns an empty payload or a partly filled JSONObject
 * instead of throwing.
 */
package com.quadevel.madura.chat.messagetypes.productrecommendation

import android.content.Context
import com.google.gson.Gson
import com.quadevel.madura.chat.messagetypes.ConstantExtra
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import com.quadevel.madura.chat.messagetypes.fallback.FallbackMimeType
import com.quadevel.qchat.R
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

const val MIME_TYPE = "application/hd.consultation.product_recommendation"

class ProductRecommendationMimeType : MimeTypeProtocol {
    companion object {
        /**
         * Exposes the same constant as getType without needing an instance.
         */
        val mimeType: String
            get() = MIME_TYPE
    }

    override fun getType() = MIME_TYPE

    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        return try {
            // Goes through the JSON string so that Gson can match keys by their @SerializedName
            // values. A null result from Gson is replaced by an empty payload, so this method does
            // not return null.
            Gson().fromJson(
                jsonObject.toString(),
                ProductRecommendationPayload::class.java
            ) ?: ProductRecommendationPayload()
        } catch (e: Exception) {
            Timber.e("Json parsing Error for Product Recommendation :->%s", e.message)
            ProductRecommendationPayload()
        }
    }

    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        // The cast sits outside the try, so a payload of another type throws ClassCastException to
        // the caller.
        val payload = customMimeType as ProductRecommendationPayload
        // Starts empty so that, if serialization throws, an empty object is returned rather than
        // null.
        var payloadJson = JSONObject()
        try {
            payloadJson = JSONObject(
                Gson().toJson(
                    payload,
                    ProductRecommendationPayload::class.java
                )
            )
            // Runs only after the payload has been serialized, so if it throws, payloadJson still
            // holds the Gson output.
            FallbackMimeType.attachFallback(
                payloadJson,
                FallbackMimeType.productRecommendationPayload(context)
            )
        } catch (e: JSONException) {
            Timber.e(e, "composePayload: failed to serialize ProductRecommendationPayload")
        }
        return payloadJson
    }

    // Builds the iOS push notification payload for this message.
    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        val payload = customMimeType as ProductRecommendationPayload
        val json = JSONObject()

        try {
            // org.json drops a key whose value is null, so a payload without ids yields an object
            // missing these entries.
            json.put("consultation_id", payload.consultationId)
            json.put(
                "conversation_id",
                payload.conversationId
            )

            // With a null context the string is null, so the body key is left out for the same
            // reason.
            val message = JSONObject().put(
                ConstantExtra.IOS_EXTRA_BODY,
                context?.getString(R.string.ios_notif_referral)
            )

            val extraAlert = JSONObject().put(ConstantExtra.IOS_EXTRA_ALERT, message)
            extraAlert.put(ConstantExtra.IOS_EXTRA_SOUND, "default")

            val apsObject = JSONObject().put(ConstantExtra.IOS_EXTRA_APS, extraAlert)

            val roomPayload = JSONObject()
            roomPayload.put(
                "consultation_id",
                payload.consultationId
            )
            roomPayload.put(
                "conversation_id",
                payload.conversationId
            )

            val iosPayload = JSONObject()
            iosPayload.put(ConstantExtra.IOS_EXTRAS_PAYLOAD, roomPayload)
            iosPayload.put(ConstantExtra.IOS_RAW_ROOM_NAME, payload.consultationId)
            iosPayload.put("room_id", payload.conversationId)

            // The room payload sits beside the aps entry, not inside it.
            apsObject.put(ConstantExtra.IOS_PAYLOAD, iosPayload)

            json.put(ConstantExtra.IOS_EXTRA_PELDAVIK_IOS_PN, apsObject)
        } catch (e: JSONException) {
            Timber.e(e, "composeIOSPayload: failed to construct iOS push payload")
        }

        return json
    }
}
