/*
 * Converts a doctor referral chat message between its DoctorReferralPayload form and JSON, under
 * the referral MIME string. composeJson serializes the whole payload with Gson and attaches a
 * fallback. composeDisplayJson builds a smaller object holding only the two ids and a nested push
 * notification block. parsePayload reads received JSON back into a new payload. Each method
 * catches JSONException itself and returns whatever it built before the failure, so callers get an
 * object that may be only partly filled.
 */
package com.quadevel.madura.chat.messagetypes.referral

import android.content.Context
import com.google.gson.Gson
import com.quadevel.madura.chat.messagetypes.ConstantExtra
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import com.quadevel.madura.chat.messagetypes.fallback.FallbackMimeType
import com.quadevel.qchat.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * File-private constant, reached through the top-level getMimeType, which both the companion
 * mimeType and getType go through.
 */
private val MIME_TYPE = "application/hd.consultation.doctor.referral"

fun getMimeType(): String = MIME_TYPE

class DoctorReferralMimeType : MimeTypeProtocol {

    /**
     * This function is useful to get the MimeType In the from of String
     * @return String MimeType based on Type of Message
     */
    override fun getType(): String {
        return mimeType
    }

    /**
     *  This function is useful to get patch.json from data payload
     * @param customMimeType MimeTypePayload data Payload
     * @param context Context returns the application `Context`.
     * @return JSONObject Object with patch data
     */
    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        val payload = customMimeType as DoctorReferralPayload
        val patchJson = JSONObject()
        try {
            patchJson.put("consultation_id", payload.consultationId)
            patchJson.put("conversation_id", payload.conversationId)
            // Nests the notification under IOS_EXTRA_PELDAVIK_IOS_PN: an APS object whose alert
            // body comes from ios_notif_referral, with sound "default", and a payload object
            // repeating both ids, with IOS_RAW_ROOM_NAME set to the consultation id and room_id to
            // the conversation id. With a null context the body value is null, and org.json's put
            // removes a key given null, so the alert then has no body entry.
            patchJson.put(ConstantExtra.IOS_EXTRA_PELDAVIK_IOS_PN,
                    JSONObject().put(ConstantExtra.IOS_EXTRA_APS,
                            JSONObject().put(ConstantExtra.IOS_EXTRA_ALERT,
                                    JSONObject().put(ConstantExtra.IOS_EXTRA_BODY, context?.getString(R.string.ios_notif_referral)))
                                    .put(ConstantExtra.IOS_EXTRA_SOUND, "default"))
                            .put(ConstantExtra.IOS_PAYLOAD, JSONObject().put(ConstantExtra.IOS_EXTRAS_PAYLOAD,
                                    JSONObject().put("consultation_id", payload.consultationId).put("conversation_id", payload.conversationId))
                                    .put(ConstantExtra.IOS_RAW_ROOM_NAME, payload.consultationId).put("room_id", payload.conversationId)))
        } catch (e: JSONException) {
            Timber.d("DoctorReferralMimeType exception: ${e.message}")
        }
        // Returned even after an exception, so it holds only the keys put before the failing call.
        return patchJson
    }

    /**
     *  This function is useful to get patch.json from data payload
     * @param customMimeType MimeTypePayload data Payload
     * @param context Context returns the application `Context`.
     * @return JSONObject Object with patch data
     */
    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        val payload = customMimeType as DoctorReferralPayload
        var payloadJson = JSONObject()
        try {
            // Gson writes each field under its serialized name and by default leaves out null
            // fields, so unset optional values produce no key at all.
            payloadJson = JSONObject(Gson().toJson(payload, DoctorReferralPayload::class.java))
            // The fallback is added after serialization, to the final object; if this step throws,
            // the serialized payload is still returned because payloadJson was already reassigned.
            FallbackMimeType.attachFallback(payloadJson, FallbackMimeType.doctorReferralPayload(context))
        } catch (e: JSONException) {
            Timber.d("DoctorReferralMimeType exception: ${e.message}")
        }
        return payloadJson
    }

    /**
     *  This function is useful to Parse patch.json
     * @param jsonObject JSONObject Payload
     * @return custom MimeTypePayload Payload
     */
    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        // Starts from a default payload and fills it field by field inside one try, so the first
        // reader that throws skips every later field.
        val doctorReferralPayload = DoctorReferralPayload()
        try {
            // optString yields an empty string when version is missing, replacing whatever default
            // the payload held.
            doctorReferralPayload.version = jsonObject.optString("version")
            // Both ids are required: getString throws if either is absent, leaving the payload
            // with little more than version set.
            doctorReferralPayload.consultationId = jsonObject.getString("consultation_id")
            doctorReferralPayload.conversationId = jsonObject.getString("conversation_id")
            if (jsonObject.has("notes")) doctorReferralPayload.notes = jsonObject.getString("notes")
            // doctor_info is optional; when it is missing or not an object, doctorInfo stays
            // unset. Its plain fields use opt readers, so missing ones become empty strings or
            // false.
            val doctorResponseJson = jsonObject.optJSONObject("doctor_info")
            if (doctorResponseJson != null) {
                val doctorInfo = DoctorReferralPayload.DoctorInfo()
                doctorInfo.doctorId = doctorResponseJson.optString("doctor_id")
                doctorInfo.slug = doctorResponseJson.optString("slug")
                doctorInfo.name = doctorResponseJson.optString("name")
                doctorInfo.thumbnail = doctorResponseJson.optString("thumbnail")
                doctorInfo.isBintan = doctorResponseJson.optBoolean("is_bintan")
                if (doctorResponseJson.has("experience")) {
                    // Reading through optString and reparsing accepts experience as a nested
                    // object or as a string of JSON text. year and month are both required, e.g.
                    // {"year":3,"month":2} gives year 3 and month 2, while a missing month throws.
                    val experience = JSONObject(doctorResponseJson.optString("experience"))
                    val experienceObject = DoctorReferralPayload.Experience()
                    experienceObject.year = experience.getInt("year")
                    experienceObject.month = experience.getInt("month")
                    doctorInfo.experience = experienceObject
                }
                if (doctorResponseJson.has("place_of_practice")) {
                    // Same optString-and-reparse step, so place_of_practice may be an array or a
                    // string holding one; ["A","B"] gives a two-item list in the same order.
                    val jsonArray = JSONArray(doctorResponseJson.optString("place_of_practice"))
                    val placeOfPracticeList = ArrayList<String>()
                    for (i in 0 until jsonArray.length()) {
                        val name = jsonArray.getString(i)
                        placeOfPracticeList.add(name)
                    }
                    doctorInfo.placeOfPractice = placeOfPracticeList
                }
                // Assigned only after experience and place_of_practice parse, so a failure in
                // either leaves doctorInfo unset and speciality unread.
                doctorReferralPayload.doctorInfo = doctorInfo
            }
            if (jsonObject.has("speciality")) {
                // Unlike the doctor fields, speciality must be a real array: getJSONArray throws
                // when the value is a string.
                val speciality = jsonObject.getJSONArray("speciality")
                val specialityList = ArrayList<DoctorReferralPayload.Speciality>()
                for (i in 0 until speciality.length()) {
                    val specialityJson = speciality.getJSONObject(i)
                    // Each entry's default, id and slug are passed in that order; a missing key
                    // becomes an empty string, not an error.
                    specialityList.add(DoctorReferralPayload.Speciality(specialityJson.optString("default"),
                            specialityJson.optString("id"), specialityJson.optString("slug")))
                }
                doctorReferralPayload.speciality = specialityList
            }

        } catch (e: JSONException) {
            Timber.e("Json parsing Error for Referral:->%s", e.message)
            e.printStackTrace()
        }
        return doctorReferralPayload
    }

    /**
     * Lets callers read the MIME string without an instance; the getter delegates to the
     * package-level function, so both paths return the same constant.
     */
    companion object {
        val mimeType: String
            get() = com.quadevel.madura.chat.messagetypes.referral.getMimeType()
    }
}
