/*
 * Turns a lab referral chat payload into JSON and back. composeJson writes the full message, with
 * every package and its test ids, and ends by attaching a fallback object from FallbackMimeType.
 * parsePayload reads that same key layout back into a LabReferralPayload. composeDisplayJson
 * writes a separate, smaller object for the push notification, holding only the two ids and a
 * notification text. Each compose method casts its argument to LabReferralPayload, so callers must
 * pass that type.
 */
package com.quadevel.madura.chat.messagetypes.labReferral

import android.content.Context
import com.quadevel.madura.chat.messagetypes.ConstantExtra.IOS_EXTRAS_PAYLOAD
import com.quadevel.madura.chat.messagetypes.ConstantExtra.IOS_EXTRA_ALERT
import com.quadevel.madura.chat.messagetypes.ConstantExtra.IOS_EXTRA_APS
import com.quadevel.madura.chat.messagetypes.ConstantExtra.IOS_EXTRA_BODY
import com.quadevel.madura.chat.messagetypes.ConstantExtra.IOS_EXTRA_PELDAVIK_IOS_PN
import com.quadevel.madura.chat.messagetypes.ConstantExtra.IOS_EXTRA_SOUND
import com.quadevel.madura.chat.messagetypes.ConstantExtra.IOS_PAYLOAD
import com.quadevel.madura.chat.messagetypes.ConstantExtra.IOS_RAW_ROOM_NAME
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import com.quadevel.madura.chat.messagetypes.fallback.FallbackMimeType
import com.quadevel.madura.chat.messagetypes.labReferral.LabReferralPayload.LabReferralPackageModel
import com.quadevel.qchat.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class LabReferralMimeType : MimeTypeProtocol {

    override fun getType(): String {
        return "application/hd.consultation.doctor.lab.referral"
    }

    /**
     * Builds the notification object. The root carries both ids, and under
     * IOS_EXTRA_PELDAVIK_IOS_PN sits an object whose IOS_EXTRA_APS entry holds the alert and the
     * "default" sound, and whose IOS_PAYLOAD entry holds the ids again plus the room keys. A
     * JSONException stops the build, and the object is returned with whatever keys were already
     * set.
     */
    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        // The cast throws ClassCastException for any other payload type, and only JSONException is
        // caught below.
        val payload: LabReferralPayload = customMimeType as LabReferralPayload
        val requestJSONObject = JSONObject()
        val extraPayloadJSONObject = JSONObject()
        try {
            requestJSONObject.put("consultation_id", payload.consultationId)
            requestJSONObject.put("conversation_id", payload.conversationId)

            val customIosPnJSONObject = JSONObject()
            // With a null context getString is never called and put receives null, which org.json
            // treats as removing the key, so the alert then has no body.
            customIosPnJSONObject.put(
                IOS_EXTRA_BODY,
                context?.getString(R.string.ios_notif_referral)
            )

            val alertIosJSONObject = JSONObject().put(IOS_EXTRA_ALERT, customIosPnJSONObject)
            alertIosJSONObject.put(IOS_EXTRA_SOUND, "default")

            val apsIosJSONObject = JSONObject().put(IOS_EXTRA_APS, alertIosJSONObject)

            val extrasIosJSONObject = JSONObject()
            extrasIosJSONObject.put("consultation_id", payload.consultationId)
            extrasIosJSONObject.put("conversation_id", payload.conversationId)

            extraPayloadJSONObject.put(IOS_EXTRAS_PAYLOAD, extrasIosJSONObject)
            // The raw room name is filled from the consultation id, while room_id carries the
            // conversation id.
            extraPayloadJSONObject.put(IOS_RAW_ROOM_NAME, payload.consultationId)
            extraPayloadJSONObject.put("room_id", payload.conversationId)

            apsIosJSONObject.put(IOS_PAYLOAD, extraPayloadJSONObject)

            //Builds root node
            requestJSONObject.put(IOS_EXTRA_PELDAVIK_IOS_PN, apsIosJSONObject)

        } catch (e : JSONException) {
            e.printStackTrace()
        }

        return requestJSONObject
    }

    /**
     * Writes every field at top level, with each package as an object in the "packages" array,
     * then merges in the fallback. A null packages list or a null testIds list still writes an
     * empty array, so parsePayload finds both keys.
     */
    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        val payload: LabReferralPayload = customMimeType as LabReferralPayload
        val requestJSONObject = JSONObject()
        val testsObjectArray = JSONArray()
        try {
            requestJSONObject.put("version", payload.version)
            requestJSONObject.put("consultation_id", payload.consultationId)
            requestJSONObject.put("conversation_id", payload.conversationId)
            requestJSONObject.put("notes", payload.notes)
            requestJSONObject.put("referral_id", payload.referralId)
            requestJSONObject.put("patient_id", payload.patientId)
            requestJSONObject.put("doctor_id", payload.doctorId)
            for (test in payload.packages.orEmpty()) {
                val testJSONObj = JSONObject()
                testJSONObj.put("name", test.packageName)
                testJSONObj.put("id", test.packageId)
                testJSONObj.put("slug", test.packageSlug)
                // A null price leaves the key out, and parsePayload then reads it back as null.
                testJSONObj.put("cost_price", test.costPrice)
                testJSONObj.put("sale_price", test.salePrice)
                val testIdsJSONObject = JSONArray()
                for(testId in test.testIds.orEmpty()) {
                    testIdsJSONObject.put(testId)
                }
                testJSONObj.put("test_ids", testIdsJSONObject)
                testsObjectArray.put(testJSONObj)
            }
            requestJSONObject.put("packages", testsObjectArray)
            // The fallback is built after all fields, so a JSONException in an earlier put skips
            // it too, and the partly filled object is still returned.
            val fallbackJSONObject = FallbackMimeType.defaultDoctorReferralPayload(context)
            FallbackMimeType.attachFallback(requestJSONObject, fallbackJSONObject)
        } catch (e : JSONException) {
            e.printStackTrace()
        }
        return requestJSONObject
    }

    /**
     * Parse errors never reach the caller: they are logged, and the payload is returned with
     * whatever it held. When "packages" is absent, packages becomes an empty list rather than
     * null. Top-level fields use optString, so a missing key gives "", and version is then
     * overwritten instead of keeping "1.0.0".
     */
    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        val payload = LabReferralPayload()
        try {
            val tests = ArrayList<LabReferralPackageModel>()
            if (jsonObject.has("packages")) {
                val testsJson = jsonObject.getJSONArray("packages")
                for (j in 0 until testsJson.length()) {
                    val testJson = testsJson.getJSONObject(j)
                    val test = LabReferralPackageModel()
                    // The name, id and test_ids getters are strict. A package missing one of those
                    // keys throws, and the catch then skips every top-level field below, so the
                    // payload keeps its defaults: version "1.0.0", ids and packages null. A missing
                    // slug becomes "" and a missing price null.
                    test.packageName = testJson.getString("name")
                    test.packageId = testJson.getString("id")
                    test.packageSlug = testJson.optString("slug")
                    // isNull is true both for a missing key and for a JSON null, so either case
                    // gives a null price. This matches composeJson, which leaves a null price out.
                    test.costPrice = if (testJson.isNull("cost_price")) null else testJson.getDouble("cost_price")
                    test.salePrice = if (testJson.isNull("sale_price")) null else testJson.getDouble("sale_price")
                    val testIdsJson = testJson.getJSONArray("test_ids")
                    val testIdsList = ArrayList<String>()
                    for(testId in 0 until testIdsJson.length()) {
                        testIdsList.add(testIdsJson.getString(testId))
                    }
                    test.testIds = testIdsList
                    tests.add(test)
                }
            }
            payload.version = jsonObject.optString("version")
            payload.consultationId = jsonObject.optString("consultation_id")
            payload.conversationId = jsonObject.optString("conversation_id")
            payload.notes = jsonObject.optString("notes")
            payload.referralId = jsonObject.optString("referral_id")
            payload.doctorId = jsonObject.optString("doctor_id")
            payload.patientId = jsonObject.optString("patient_id")
            payload.packages = tests
        } catch (e: JSONException) {
            Timber.d("Json parsing Error for Consultation Fee: %s", e.message)
            e.printStackTrace()
        }
        return payload
    }

    companion object {
        /**
         * Returns the same string as getType, and it can be read through the companion without an
         * instance.
         */
        val mimeType: String
            get() = "application/hd.consultation.doctor.lab.referral"
    }
}
