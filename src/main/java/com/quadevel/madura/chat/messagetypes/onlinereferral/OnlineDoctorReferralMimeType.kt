/*
 * Converts an online doctor referral payload to JSON and parses incoming JSON back into one.
 * composeJson serializes the whole payload with Gson and then attaches a fallback payload built by
 * FallbackMimeType. composeDisplayJson writes only the two ids plus an iOS push notification
 * block. parsePayload reads the JSON by hand into a new OnlineDoctorReferralPayload. Both compose
 * methods cast their argument to OnlineDoctorReferralPayload, so a payload of another type throws
 * an uncaught ClassCastException. Every method catches JSONException, logs it and returns the
 * partly built result.
 */
package com.quadevel.madura.chat.messagetypes.onlinereferral

import android.content.Context
import com.google.gson.Gson
import com.quadevel.madura.chat.messagetypes.ConstantExtra
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import com.quadevel.madura.chat.messagetypes.fallback.FallbackMimeType
import com.quadevel.madura.chat.messagetypes.onlinereferral.OnlineDoctorReferralPayload.DoctorInfo
import com.quadevel.madura.chat.messagetypes.onlinereferral.OnlineDoctorReferralPayload.Experience
import com.quadevel.madura.chat.messagetypes.onlinereferral.OnlineDoctorReferralPayload.Speciality
import com.quadevel.qchat.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

open class OnlineDoctorReferralMimeType : MimeTypeProtocol {

    override fun getType(): String =
        mimeType

    /**
     * Gson writes annotated fields under their SerializedName keys and all other fields under
     * their Kotlin names, such as speciality, name, thumbnail, experience, year, month and id. By
     * default it leaves out null fields, so an unset notes or doctorInfo produces no key at all.
     */
    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        val payload = customMimeType as OnlineDoctorReferralPayload
        var rootJsonObject = JSONObject()
        try {
            // Serialize the payload to JSON
            val gson = Gson()
            val onlineReferralJson = gson.toJson(payload, OnlineDoctorReferralPayload::class.java)
            // Parsing the Gson string again gives a JSONObject that the fallback can be added to.
            // If this line throws, the method returns the empty object created above. A
            // JSONException in the fallback step instead returns the serialized payload without
            // the fallback.
            rootJsonObject = JSONObject(onlineReferralJson)

            // Add fallback payload
            val fallbackPayload = FallbackMimeType.doctorReferralPayload(context)
            FallbackMimeType.attachFallback(rootJsonObject, fallbackPayload)

        } catch (e: JSONException) {
            Timber.d("OnlineDoctorReferralMimeType exception: " + e.message)
        }
        return rootJsonObject
    }

    /**
     * The top level holds only consultation_id and conversation_id. The push block sits under the
     * iosExtraPeldavikIosPn key and contains the iosExtraAps node. That node holds an alert with
     * the referral text as its body, and a sound of "default". Beside iosExtraAps sits a payload
     * node holding both ids, iosRawRoomName set to consultationId, and room_id set to
     * conversationId.
     */
    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        val payload = customMimeType as OnlineDoctorReferralPayload
        val root = JSONObject()
        try {
            with(payload) {
                root.put("consultation_id", consultationId)
                root.put("conversation_id", conversationId)
                val iosExtraPeldavik = JSONObject()
                with(ConstantExtra) {
                    // With a null context the body value is null, and org.json put removes the key
                    // instead of storing null, so the alert has no body. A null consultationId or
                    // conversationId likewise drops those keys.
                    iosExtraPeldavik.put(
                        iosExtraBody,
                        context?.getString(R.string.ios_notif_referral)
                    )
                    val ios = JSONObject().put(iosExtraAlert, iosExtraPeldavik)
                    ios.put(iosExtraSound, "default")
                    val finalIosNode = JSONObject().put(iosExtraAps, ios)
                    val iosExtraPayload = JSONObject()
                    val consultationIdJson = JSONObject()
                    consultationIdJson.put("consultation_id", consultationId)
                    consultationIdJson.put("conversation_id", conversationId)
                    iosExtraPayload.put(iosExtrasPayload, consultationIdJson)
                    iosExtraPayload.put(iosRawRoomName, consultationId)
                    iosExtraPayload.put("room_id", conversationId)
                    finalIosNode.put(iosPayload, iosExtraPayload)
                    root.put(iosExtraPeldavikIosPn, finalIosNode)
                }
            }
        } catch (e: JSONException) {
            Timber.d("OnlineDoctorReferralMimeType exception: " + e.message)
        }
        return root
    }

    /**
     * Fields are read in a fixed order, and the first JSONException stops parsing, so the returned
     * payload holds only what was set before the failure. consultation_id and conversation_id use
     * getString and are required. The other fields use opt getters or presence checks.
     */
    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        val payload = OnlineDoctorReferralPayload()
        try {
            // optString gives an empty string when version is absent, and that replaces the
            // "1.0.0" default of a new payload.
            payload.version = jsonObject.optString("version")
            payload.consultationId = jsonObject.getString("consultation_id")
            payload.conversationId = jsonObject.getString("conversation_id")
            if (jsonObject.has("notes")) {
                payload.notes = jsonObject.getString("notes")
            }

            val doctorInfoJsonObject = jsonObject.optJSONObject("doctor_info")
            if (doctorInfoJsonObject != null) {
                val doctorInfo = DoctorInfo()
                doctorInfo.doctorId = doctorInfoJsonObject.optString("doctor_id")
                doctorInfo.slug = doctorInfoJsonObject.optString("slug")
                doctorInfo.name = doctorInfoJsonObject.optString("name")
                doctorInfo.thumbnail = doctorInfoJsonObject.optString("thumbnail")
                // optBoolean yields false, not null, when is_bintan is missing, so a parsed
                // DoctorInfo always has a non-null isBintan.
                doctorInfo.isBintan = doctorInfoJsonObject.optBoolean("is_bintan")

                if (doctorInfoJsonObject.has("experience")) {
                    // Reading the value with optString and parsing it again accepts both a nested
                    // object and a string holding JSON. A missing year or month throws, which also
                    // skips assigning doctorInfo and reading speciality.
                    val experienceJsonObject = JSONObject(doctorInfoJsonObject.optString("experience"))
                    val experience = Experience()
                    experience.year = experienceJsonObject.getInt("year")
                    experience.month = experienceJsonObject.getInt("month")
                    doctorInfo.experience = experience
                }

                if (doctorInfoJsonObject.has("place_of_practice")) {
                    // This uses the same string round trip as experience, so place_of_practice may
                    // be an array or a string holding a JSON array. Each element is read with
                    // getString.
                    val practiceArray = JSONArray(doctorInfoJsonObject.optString("place_of_practice"))
                    val placeOfPractice = ArrayList<String>()
                    for (j in 0 until practiceArray.length()) {
                        placeOfPractice.add(practiceArray.getString(j))
                    }
                    doctorInfo.placeOfPractice = placeOfPractice
                }

                payload.doctorInfo = doctorInfo
            }

            // speciality is read from the top level, not from doctor_info, which is where Gson
            // writes it in composeJson. Each element must be an object or getJSONObject throws. A
            // missing default, id or slug becomes an empty string.
            if (jsonObject.optJSONArray("speciality") != null) {
                val specialityArray = jsonObject.optJSONArray("speciality")
                val specialityList = ArrayList<Speciality>()
                for (j in 0 until specialityArray.length()) {
                    val specialityObject = specialityArray.getJSONObject(j)
                    val specialityDisplay = specialityObject.optString("default")
                    val specialityId = specialityObject.optString("id")
                    val specialitySlug = specialityObject.optString("slug")
                    specialityList.add(Speciality(specialityDisplay, specialityId, specialitySlug))
                }
                payload.speciality = specialityList
            }
        } catch (e: JSONException) {
            Timber.e("Json parsing Error for Referral:->%s", e.message)
            e.printStackTrace()
        }
        return payload
    }

    /**
     * Exposes the package-level MIME_TYPE, so getType and callers without an instance get the same
     * string.
     */
    companion object {
        val mimeType: String
            get() = MIME_TYPE
    }
}
