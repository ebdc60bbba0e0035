/*
 * Maps assessment response chat messages between AssessmentResponsePayload and JSON. parsePayload
 * reads the top-level fields and then hands the "data" array to parseResponseData. composeJson
 * serializes the payload with Gson and, unlike the request type, attaches no fallback.
 * composeDisplayJson builds the same id-plus-notification layout as AssessmentRequestMimeType.
 * Both compose methods cast their argument to AssessmentResponsePayload, so other payload types
 * throw ClassCastException.
 */
package com.quadevel.madura.chat.messagetypes.assessment

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.google.gson.Gson
import com.quadevel.madura.R
import com.quadevel.madura.chat.messagetypes.ConstantExtra
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import com.quadevel.madura.chat.messagetypes.welcome.getTitleKey
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

open class AssessmentResponseMimeType : MimeTypeProtocol {
    /**
     * Uses the same nesting and the same string resource for the notification body as the request
     * type. A null context or a null id leaves that key out.
     */
    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        customMimeType as AssessmentResponsePayload
        val json = JSONObject()
        try {
            json.put("consultation_id", customMimeType.consultationId)
            json.put("conversation_id", customMimeType.conversationId)
            val iosExtraBody =
                JSONObject().put(
                    ConstantExtra.IOS_EXTRA_BODY,
                    context?.getString(R.string.ios_notif_assessment)
                )
            val iosExtraAps = JSONObject().put(ConstantExtra.IOS_EXTRA_ALERT, iosExtraBody)
            iosExtraAps.put(ConstantExtra.IOS_EXTRA_SOUND, "default")
            val iosExtrasPeldavikIosPn = JSONObject().put(ConstantExtra.IOS_EXTRA_APS, iosExtraAps)
            val iosExtrasPayload = JSONObject()
            iosExtrasPayload.put("consultation_id", customMimeType.consultationId)
            iosExtrasPayload.put("conversation_id", customMimeType.conversationId)
            val iosPayload = JSONObject()
            iosPayload.put(ConstantExtra.IOS_EXTRAS_PAYLOAD, iosExtrasPayload)
            iosPayload.put(ConstantExtra.IOS_RAW_ROOM_NAME, customMimeType.consultationId)
            iosPayload.put("room_id", customMimeType.conversationId)
            iosExtrasPeldavikIosPn.put(ConstantExtra.IOS_PAYLOAD, iosPayload)
            json.put(ConstantExtra.IOS_EXTRA_PELDAVIK_IOS_PN, iosExtrasPeldavikIosPn)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }

    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        customMimeType as AssessmentResponsePayload
        val json = JSONObject()
        try {
            // The Gson result is returned directly, so the empty json is returned only when that
            // text cannot be parsed.
            return JSONObject(Gson().toJson(customMimeType, AssessmentResponsePayload::class.java))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }

    override fun getType(): String {
        return "application/hd.consultation.assessment.response"
    }

    /**
     * consultation_id, the title key from getTitleKey, patient_name, icon and data are required,
     * while assessment_key is optional here, unlike in the request type. A JSONException stops
     * parsing at the failing key and leaves later fields at their defaults. datas stays empty on
     * failure because it is assigned only after the whole array parses.
     */
    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        val assessmentResponsePayload = AssessmentResponsePayload()
        try {
            assessmentResponsePayload.version = jsonObject.optString("version")
            assessmentResponsePayload.consultationId = jsonObject.getString("consultation_id")
            assessmentResponsePayload.conversationId = jsonObject.optString("conversation_id")
            assessmentResponsePayload.title = jsonObject.getString(getTitleKey())
            assessmentResponsePayload.patientName =
                jsonObject.getString("patient_name")
            assessmentResponsePayload.assessmentKey = jsonObject.optString(KEY_ASSESSMENT_KEY)
            assessmentResponsePayload.icon = jsonObject.getString("icon")
            val responseData: List<AssessmentResponsePayload.ResponseData> = parseResponseData(jsonObject)
            assessmentResponsePayload.datas = responseData
        } catch (ex: JSONException) {
            Timber.e("Json parsing Error for FollowUp:->${ex.message}")
            ex.printStackTrace()
        }
        return assessmentResponsePayload
    }

    /**
     * Builds one ResponseData per element, in array order, without sorting by display_order. key,
     * value and display_order must be present, point defaults to 0 through optInt, and getString
     * turns a number into text. For example, {"key":"q1","value":3,"display_order":1} becomes
     * ResponseData("q1","3",0,1). A missing "data" array or a bad element throws, and an empty
     * array gives an empty list.
     */
    @VisibleForTesting
    @Throws(JSONException::class)
    fun parseResponseData(jsonObject: JSONObject): List<AssessmentResponsePayload.ResponseData> {
        val responseList = mutableListOf<AssessmentResponsePayload.ResponseData>()
        val jsonArray = jsonObject.getJSONArray("data")
        for (i in 0 until jsonArray.length()) {
            val responseJson = jsonArray.getJSONObject(i)
            val key = responseJson.getString("key")
            val value = responseJson.getString("value")
            val score = responseJson.optInt("point")
            val order = responseJson.getInt("display_order")
            val responseData = AssessmentResponsePayload.ResponseData(key, value, score, order)
            responseList.add(responseData)
        }
        return responseList
    }
    companion object {
        val mimeType: String
            get() = "application/hd.consultation.assessment.response"
    }
}
