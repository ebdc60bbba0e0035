/*
 * Converts rest recommendation messages between RestPayload and JSON under the rest MIME string.
 * composeJson serializes the full payload with Gson. composeDisplayJson builds an object with the
 * two ids plus a push notification block. parsePayload rebuilds a RestPayload from received JSON
 * and calls parseDiagnosisCode for the nested diagnosis. JSONException is caught inside the three
 * protocol methods, which then return partial results; parseDiagnosisCode lets it propagate to the
 * inner handler in parsePayload.
 */
package com.quadevel.madura.chat.messagetypes.rest

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.google.gson.Gson
import com.quadevel.madura.R
import com.quadevel.madura.chat.messagetypes.ConstantExtra
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

private val MIME_TYPE = "application/hd.consultation.rr"

fun getMimeType(): String = MIME_TYPE

class RestMimeType : MimeTypeProtocol {
    override fun getType(): String {
        return getMimeType()
    }

    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        val payload = customMimeType as RestPayload
        val patchJson = JSONObject()
        try {
            patchJson.put("consultation_id", payload.consultationId)
            patchJson.put("conversation_id", payload.conversationId)
            // Same notification layout as the referral type, with body text from
            // ios_notif_rest_recommendation; the raw room name is the consultation id and room_id
            // is the conversation id.
            patchJson.put(ConstantExtra.IOS_EXTRA_PELDAVIK_IOS_PN,
                    JSONObject().put(ConstantExtra.IOS_EXTRA_APS,
                            JSONObject().put(ConstantExtra.IOS_EXTRA_ALERT, JSONObject().put(ConstantExtra.IOS_EXTRA_BODY, context?.getString(R.string.ios_notif_rest_recommendation)))
                                    .put(ConstantExtra.IOS_EXTRA_SOUND, "default"))
                            .put(ConstantExtra.IOS_PAYLOAD, JSONObject().put(ConstantExtra.IOS_EXTRAS_PAYLOAD,
                                    JSONObject().put("consultation_id", payload.consultationId).put("conversation_id", payload.conversationId))
                                    .put(ConstantExtra.IOS_RAW_ROOM_NAME, payload.consultationId).put("room_id", payload.conversationId)))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return patchJson
    }

    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        val payload = customMimeType as RestPayload
        var jsonObject = JSONObject()
        try {
            // Unlike the referral type, no fallback is attached; Gson writes the diagnosis as a
            // nested object under primary_diagnostic_code.
            jsonObject = JSONObject(Gson().toJson(payload, RestPayload::class.java))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject
    }

    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        // Fields are read in order inside one outer try, so a missing required field stops every
        // field after it, and the partly filled payload is returned.
        val restPayload = RestPayload()
        try {
            // A missing version becomes an empty string, replacing the payload's "1.0.0" default.
            restPayload.version = jsonObject.optString("version")
            // primary_diagnostic_code is parsed from its string form. A missing or bad code leaves
            // the diagnosis unset and does not stop the later fields from being read.
            try {
                // Going through getString and reparsing accepts the code as a nested object, as
                // composeJson writes it, or as a string holding JSON.
                val jsonCode = JSONObject(jsonObject.getString("primary_diagnostic_code"))
                restPayload.diagnosis = parseDiagnosisCode(jsonCode)
            } catch (e: JSONException) {
                Timber.e("Json parsing Error for diagnosis code:->" + e.message)
            }
            // consultation_id is required, while a missing conversation_id falls back to an empty
            // string.
            restPayload.consultationId = jsonObject.getString("consultation_id")
            restPayload.conversationId = jsonObject.optString("conversation_id")

            restPayload.patientName = jsonObject.getString("patient_name")

            // start_date, no_rest_days and end_date are all required; getLong and getInt throw
            // when a key is absent or not numeric, which also skips the local dates and revision
            // fields.
            restPayload.startDate = jsonObject.getLong("start_date")
            restPayload.numberOfDays = jsonObject.getInt("no_rest_days")
            restPayload.endDate = jsonObject.getLong("end_date")

            val startDateLocal = jsonObject.optString("start_date_local")
            // An empty or missing local date is stored as null, not as an empty string.
            restPayload.startDateLocal = if (startDateLocal.isNotEmpty()) startDateLocal else null
            val endDateLocal = jsonObject.optString("end_date_local")
            restPayload.endDateLocal = if (endDateLocal.isNotEmpty()) endDateLocal else null

            // Missing revision fields default to 0 and an empty reason.
            restPayload.reviseVersion = jsonObject.optInt("revise_version", 0)
            restPayload.reviseReason = jsonObject.optString("revise_reason", "")
        } catch (e: JSONException) {
            Timber.e("Json parsing Error for FollowUp:->" + e.message)
            e.printStackTrace()
        }
        return restPayload
    }

    @VisibleForTesting
    @Throws(JSONException::class)
    fun parseDiagnosisCode(jsonObject: JSONObject): RestPayload.DiagnosisCode {
        // code, status and externalId are optional and become empty strings when absent.
        val code = jsonObject.optString("code")
        val status = jsonObject.optString("status")
        val externalId = jsonObject.optString("externalId")

        // keywords and diagnosisCodeAttribute must both be arrays; getJSONArray throws otherwise,
        // and the exception goes to the caller.
        val keywords = jsonObject.getJSONArray("keywords")
        val diagnosisKeyWords = mutableListOf<String>()

        (0 until keywords.length()).forEach { position ->
            val word = keywords.getString(position)
            diagnosisKeyWords.add(word)
        }

        val attributes = jsonObject.getJSONArray("diagnosisCodeAttribute")
        val attributesList = mutableListOf<RestPayload.DiagnosisAttributes>()

        (0 until attributes.length()).forEach { position ->
            val eachObject = attributes.getJSONObject(position)
            // Each attribute needs all three keys; one missing key aborts the whole diagnosis.
            val key = eachObject.getString("attributeKey")
            val value = eachObject.getString("attributeValue")
            val language = eachObject.getString("language")
            attributesList.add(RestPayload.DiagnosisAttributes(key, value, language))
        }
        // Example:
        // {"code":"c","status":"s","keywords":["a"],"diagnosisCodeAttribute":[{"attributeKey":"k","attributeValue":"v","language":"l"}]}
        // gives DiagnosisCode("c", "s", [("k","v","l")], ["a"], ""), with attributes before
        // keywords and an empty externalId because the key is absent.
        return RestPayload.DiagnosisCode(code, status, attributesList, diagnosisKeyWords, externalId)
    }

    companion object {
        val mimeType: String
            get() = com.quadevel.madura.chat.messagetypes.rest.getMimeType()
    }
}
