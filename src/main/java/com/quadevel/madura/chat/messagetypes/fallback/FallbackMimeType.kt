/*
 * Reads, writes and builds the fallback_handling node that chat message JSON can carry.
 * parseFallback maps that node to FallbackNodePayload with Gson, and isFallback,
 * isFallbackWithCode and parsePayload build on it. attachFallback goes the other way and
 * serializes a payload into the node. The other factory functions build ready-made payloads from
 * string resources or from fixed text.
 */
package com.quadevel.madura.chat.messagetypes.fallback

import android.content.Context
import com.google.gson.Gson
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import com.quadevel.qchat.R
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

open class FallbackMimeType : MimeTypeProtocol {

    override fun getType(): String {
        return FALLBACK_MIME_TYPE
    }

    /**
     * A missing or unparseable node gives a payload of empty strings instead of null.
     */
    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        return parseFallback(jsonObject) ?: FallbackNodePayload()
    }

    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        return JSONObject()
    }

    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        return JSONObject()
    }

    companion object {

        val mimeType: String
            get() = FALLBACK_MIME_TYPE

        /**
         * Writes into the passed object in place and returns it, or returns a new object when json
         * is null; any fallback_handling already present is replaced.
         */
        fun attachFallback(json: JSONObject?, fallbackNode: FallbackNodePayload):
                JSONObject {
            val js = json ?: JSONObject()
            try {
                // Gson leaves out null fields by default, so a DisplayText(null, null) is written
                // as {}. doctorReferralPayload(null) builds such a DisplayText for its message.
                val fallbackJson = Gson().toJson(fallbackNode)
                val fallbackObject = JSONObject(fallbackJson)
                js.put("fallback_handling", fallbackObject)
            } catch (e: JSONException) {
                Timber.d(e)
            }

            return js
        }

        fun parseFallback(jsonObject: JSONObject): FallbackNodePayload? {
            // optJSONObject yields null when the key is missing or holds a non-object, and Gson
            // then returns null for the null string.
            val tokenObj = jsonObject.optJSONObject("fallback_handling")
            return try {
                Gson().fromJson(tokenObj?.toString(), FallbackNodePayload::class.java)
            } catch (e: Exception) {
                Timber.d(e)
                null
            }
        }

        /**
         * Needs no Context. Only the message is set, with the English text as default and the
         * other text as id; action and title keep their empty defaults.
         */
        fun unsupportedPayload(): FallbackNodePayload {
            return FallbackNodePayload(
                    message = DisplayText("Some messages from your doctor can't be loaded. " +
                            "Update your Medora app to view these messages.",
                            "Ada pesan dari dokter yang tidak dapat dimuat. " +
                                    "Perbarui aplikasi Medora untuk melihat pesan.")
            )
        }
        @Suppress("MemberVisibilityCanBePrivate")
        fun doctorReferralPayload(context: Context?): FallbackNodePayload {
            // With a null Context, getString is never called and the message and title texts are
            // null.
            return FallbackNodePayload(
                    FallbackAction.UPDATE.value,
                    DisplayText(FallbackAction.UPDATE.value,FallbackAction.UPDATE.value),
                    DisplayText(context?.getString(
                            R.string.doctor_referral_fallback_message), null),
                    DisplayText(context?.getString(
                            R.string.doctor_referral_fallback_title), null))
        }
        /**
         * Builds a payload equal to doctorReferralPayload's for the same Context.
         */
        @Suppress("MemberVisibilityCanBePrivate")
        fun doctorReferralPayloadWithAction(context: Context?): FallbackNodePayload {
            return FallbackNodePayload(
                FallbackAction.UPDATE.value,
                DisplayText(FallbackAction.UPDATE.value, FallbackAction.UPDATE.value),
                DisplayText(
                    context?.getString(
                        R.string.doctor_referral_fallback_message
                    ),
                    null
                ),
                DisplayText(
                    context?.getString(
                        R.string.doctor_referral_fallback_title
                    ),
                    null
                )
            )
        }

        /**
         * Has the same shape as doctorReferralPayload, but takes message and title from the
         * default_doctor_referral resources.
         */
        fun defaultDoctorReferralPayload(context: Context?): FallbackNodePayload {
            return FallbackNodePayload(
                    FallbackAction.UPDATE.value,
                    DisplayText(FallbackAction.UPDATE.value, FallbackAction.UPDATE.value),
                    DisplayText(context?.getString(
                            R.string.default_doctor_referral_fallback_message), null),
                    DisplayText(context?.getString(
                            R.string.default_doctor_referral_fallback_title), null))
        }

        /**
         * True whenever the node is a JSON object that Gson can parse, even an empty {}.
         */
        fun isFallback(js: JSONObject): Boolean {
            return parseFallback(js) != null
        }

        /**
         * The code is compared first, so the JSON is parsed only when the code equals 2519.
         */
        fun isFallbackWithCode(code: Int, js: JSONObject): Boolean {
            return code == 2519 && isFallback(js)
        }

        @Suppress("MemberVisibilityCanBePrivate")
        fun productRecommendationPayload(context: Context?): FallbackNodePayload {
            // The literal "update" equals FallbackAction.UPDATE.value, so the action fields match
            // those of the referral payloads.
            return FallbackNodePayload(FallbackAction.UPDATE.value,
                DisplayText("update", "update"),
                DisplayText(context?.getString(R.string.product_recommendation_fallback_message), null),
                DisplayText(context?.getString(R.string.product_recommendation_fallback_title), null))
        }

        /**
         * This and doctorReferralPayloadSimple each return a payload equal to
         * doctorReferralPayload's for the same Context.
         */
        @Suppress("unused")
        fun doctorReferralPayloadPlain(context: Context?): FallbackNodePayload {
            return FallbackNodePayload(FallbackAction.UPDATE.value,
                DisplayText("update", "update"),
                DisplayText(context?.getString(R.string.doctor_referral_fallback_message), null),
                DisplayText(context?.getString(R.string.doctor_referral_fallback_title), null)
            )
        }

        @Suppress("unused")
        fun doctorReferralPayloadSimple(context: Context?): FallbackNodePayload {
            return FallbackNodePayload(FallbackAction.UPDATE.value,
                DisplayText("update", "update"),
                DisplayText(context?.getString(R.string.doctor_referral_fallback_message), null),
                DisplayText(context?.getString(R.string.doctor_referral_fallback_title), null))
        }

    }

}
