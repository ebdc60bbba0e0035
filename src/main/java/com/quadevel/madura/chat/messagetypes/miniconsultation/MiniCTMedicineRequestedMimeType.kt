/*
 * Defines a chat message type whose two compose methods both go through one helper that returns an
 * empty JSON object. Its parser ignores the input and returns a blank payload. The type string
 * comes from the companion, so callers can read it without an instance.
 */
package com.quadevel.madura.chat.messagetypes.miniconsultation

import android.content.Context
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import org.json.JSONObject
import timber.log.Timber

class MiniCTMedicineRequestedMimeType : MimeTypeProtocol {
    /**
     * Always returns a new empty object. When context is non-null it first casts and logs the
     * payload, and the cast throws ClassCastException for any other payload type.
     */
    private fun buildRecommendationJson(payload: MimeTypePayload, context: Context?): JSONObject {
        if (context != null) {
            val medicineReqPayload: MiniCTMedicineRequestedPayload =
                payload as MiniCTMedicineRequestedPayload
            val testRecommendation = JSONObject()
            Timber.d("testRecommendation $medicineReqPayload $testRecommendation")
        }
        return JSONObject()
    }

    override fun getType(): String {
        return getMimeType()
    }


    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        return buildRecommendationJson(customMimeType, context)
    }

    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        return buildRecommendationJson(customMimeType, context)
    }

    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        return MiniCTMedicineRequestedPayload()
    }

    companion object {
        fun getMimeType(): String {
            return "application/hd.consultation.erx.review"
        }
    }
}
