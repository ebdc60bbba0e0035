/*
 * Converts test recommendation payloads to and from JSON for one MIME type. composeJson serializes
 * the whole payload with Gson and attaches a fallback block. composeDisplayJson builds a separate
 * object holding the ids and an iOS push section whose body text comes from a string resource.
 * parsePayload reads the same keys back by hand and hands each procedure entry to the three parse
 * helpers. Both compose methods cast their argument to TestRecommendationPayload, so any other
 * payload type fails there.
 */
package com.quadevel.madura.chat.messagetypes.testrecommend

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

class TestRecommendationMimeType : MimeTypeProtocol {
    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        // org.json's put with a null value drops the key, so null ids or a null context leave
        // those keys out rather than writing null.
        val testRecommendationPayload = customMimeType as TestRecommendationPayload
        val payload = JSONObject()
        try {
            payload.put("consultation_id", testRecommendationPayload.consultationId)
            payload.put("conversation_id", testRecommendationPayload.conversationId)

            // iOS push notification extras
            val ios = JSONObject()
            val iosExtra = ConstantExtra
            ios.put(
                iosExtra.iosExtraBody,
                context?.getString(R.string.ios_notif_referral)
            )

            val aps = JSONObject()
            aps.put(iosExtra.iosExtraAlert, ios)
            aps.put(iosExtra.iosExtraSound, "default")

            val iosPn = JSONObject()
            iosPn.put(iosExtra.iosExtraAps, aps)

            val apsPayload = JSONObject()
            apsPayload.put("consultation_id", testRecommendationPayload.consultationId)
            apsPayload.put("conversation_id", testRecommendationPayload.conversationId)

            val apsIos = JSONObject()
            apsIos.put(iosExtra.iosExtrasPayload, apsPayload)
            // The room name key carries the consultation id, while room_id carries the
            // conversation id.
            apsIos.put(iosExtra.iosRawRoomName, testRecommendationPayload.consultationId)
            apsIos.put("room_id", testRecommendationPayload.conversationId)

            iosPn.put(iosExtra.iosPayload, apsIos)

            // Resulting shape: payload[iosExtraPeldavikIosPn] = { iosExtraAps: { alert: {body},
            // sound: "default" }, iosPayload: { ids, room name, room_id } }.
            payload.put(iosExtra.iosExtraPeldavikIosPn, iosPn)
        } catch (e: JSONException) {
            // On failure the keys already put are kept, and the partly built object is returned.
            e.printStackTrace()
        }
        return payload
    }

    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        val testRecommendationPayload = customMimeType as TestRecommendationPayload
        var payload = JSONObject()
        try {
            // Gson writes keys from the @SerializedName annotations, the same keys parsePayload
            // reads, and by default it leaves out null fields.
            payload = JSONObject(Gson().toJson(testRecommendationPayload, TestRecommendationPayload::class.java))
            // Runs only after serialization succeeds; if the JSONObject constructor throws, the
            // empty object created above is returned with no fallback.
            FallbackMimeType.attachFallback(payload, FallbackMimeType.doctorReferralPayloadSimple(context))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return payload
    }

    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        val payload = TestRecommendationPayload()
        try {
            // optString yields an empty string for a missing key, so a payload parsed without
            // these keys holds "" instead of the "1.0.0" default or null.
            payload.version = jsonObject.optString("version")
            payload.consultationId = jsonObject.optString("consultation_id")
            payload.conversationId = jsonObject.optString("conversation_id")
            payload.patientId = jsonObject.optString("patient_id")
            // notes is guarded by has, so it stays null when the key is absent instead of becoming
            // an empty string.
            if (jsonObject.has("notes"))
                payload.notes = jsonObject.optString("notes")
            if (jsonObject.has("procedure_info")) {
                val array = jsonObject.optJSONArray("procedure_info")
                val data = ArrayList<TestRecommendationPayload.ProcedureInfo>()
                // If procedure_info is not an array, the loop runs zero times and procedures
                // becomes an empty list rather than null.
                for (index in 0 until (array?.length() ?: 0)) {
                    // Elements that are not objects are skipped: for example, [{..}, 5, {..}]
                    // yields two ProcedureInfo entries.
                    array.optJSONObject(index)?.apply {
                        data.add(
                            TestRecommendationPayload.ProcedureInfo(
                                parseDisplayName(this),
                                parseTestDetails(this),
                                parseImageUrl(this),
                                if (this.has("procedure_slug")) this.optString("procedure_slug") else null
                            )
                        )
                    }
                }
                payload.procedures = data
            }
        } catch (e: JSONException) {
            Timber.e("Json parsing Error for Test Recommendation :->%s", e.message)
            e.printStackTrace()
        }
        return payload
    }

    fun parseDisplayName(procedure: JSONObject): TestRecommendationPayload.TestDisplayName {
        val testDisplayName = TestRecommendationPayload.TestDisplayName()
        if (procedure.has("procedure_name")) {
            // The return inside apply leaves parseDisplayName itself. Missing inner keys become
            // empty strings, while a missing or non-object procedure_name falls through to the
            // all-null default.
            procedure.optJSONObject("procedure_name")?.apply {
                return TestRecommendationPayload.TestDisplayName(
                    this.optString("default"),
                    this.optString("id")
                )
            }
        }
        return testDisplayName
    }

    fun parseTestDetails(procedure: JSONObject): TestRecommendationPayload.TestDetails {
        val testDetails = TestRecommendationPayload.TestDetails()
        // Follows the same rule as parseDisplayName, applied to the details object.
        if (procedure.has("details")) {
            procedure.optJSONObject("details")?.apply {
                return TestRecommendationPayload.TestDetails(
                    this.optString("default"),
                    this.optString("id")
                )
            }
        }
        return testDetails
    }

    fun parseImageUrl(procedure: JSONObject): String? {
        // Returns null only when the key is absent, so composeJson's Gson output omits the field
        // again.
        if (procedure.has("procedure_image_url")) {
            return procedure.optString("procedure_image_url")
        }
        return null
    }

    override fun getType(): String {
        return mimeType
    }

    companion object {
        val mimeType: String
            get() = "application/hd.consultation.test.recommend"
    }
}
