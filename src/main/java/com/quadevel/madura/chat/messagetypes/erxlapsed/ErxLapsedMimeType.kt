/*
 * Reads chat messages of the ERx lapsed type into ErxLapsedPayload. parsePayload takes most fields
 * from the top level of the message JSON, and the title and message from an optional
 * fallback_handling node. Two helpers turn missing or JSON-null values into null. Composing is not
 * supported: both compose methods return an empty object.
 */
package com.quadevel.madura.chat.messagetypes.erxlapsed

import android.content.Context
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import org.json.JSONObject
import timber.log.Timber

open class ErxLapsedMimeType : MimeTypeProtocol {

    /**
     * getType returns this instance field, which starts equal to the companion's mimeType.
     */
    private var mimeType = ERX_LAPSED_MIME_TYPE

    override fun getType(): String {
        return mimeType
    }

    /**
     * Example: {"reason":"","expiry_date":42} gives reason null, since an empty string counts as
     * missing, expiryDate 42, and every other field null.
     */
    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        return try {
            // Optional title and message nested under the fallback handling node
            val erxMessageObject = jsonObject.optJSONObject(KEY_FALLBACK_HANDLING)
            ErxLapsedPayload(
                consultationId = readString(jsonObject, KEY_CONSULTATION_ID),
                prescriptionId = readString(jsonObject, KEY_PRESCRIPTION_ID),
                text = readString(jsonObject, KEY_TEXT),
                reason = readString(jsonObject, KEY_REASON),
                expiryDate = readLong(jsonObject, KEY_EXPIRY_DATE),
                firstRedemptionDeadline = readLong(jsonObject, KEY_FIRST_REDEMPTION_DEADLINE),
                fallbackTitle = erxMessageObject?.let { readString(it, KEY_TITLE) },
                fallbackMessage = erxMessageObject?.let { readString(it, KEY_MESSAGE) },
                imageUrl = readString(jsonObject, KEY_IMAGE_URL)
            )
        } catch (e: Exception) {
            // Any exception while parsing is logged, and the caller gets a payload with every
            // field null instead of the exception.
            Timber.e(e, "parsePayload: failed to parse ErxLapsedPayload")
            ErxLapsedPayload()
        }
    }

    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        return JSONObject()
    }

    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        return JSONObject()
    }

    // Null when the key is missing, JSON null or an empty string
    private fun readString(json: JSONObject, key: String): String? =
        if (json.has(key) && !json.isNull(key)) json.optString(key)?.takeIf { it.isNotEmpty() } else null

    /**
     * Null only when the key is missing or JSON null; a present value that optLong cannot convert
     * becomes 0, not null.
     */
    private fun readLong(json: JSONObject, key: String): Long? =
        if (json.has(key) && !json.isNull(key)) json.optLong(key) else null

    companion object {

        private const val KEY_CONSULTATION_ID = "consultation_id"
        private const val KEY_PRESCRIPTION_ID = "prescription_id"
        private const val KEY_EXPIRY_DATE = "expiry_date"
        private const val KEY_FIRST_REDEMPTION_DEADLINE = "first_redemption_deadline"
        private const val KEY_TITLE = "title"
        private const val KEY_MESSAGE = "message"
        private const val KEY_REASON = "reason"
        private const val KEY_TEXT = "text"
        private const val KEY_IMAGE_URL = "image_url"
        private const val KEY_FALLBACK_HANDLING = "fallback_handling"

        /**
         * Gives callers the type string without an instance.
         */
        val mimeType: String
            get() = ERX_LAPSED_MIME_TYPE
    }
}
