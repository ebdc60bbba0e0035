/*
 * Parses incoming patient information JSON into a PatientInfoPayload. Both compose methods return
 * an empty JSONObject, so only parsing yields data. parsePayload fills fields in order and stops
 * at the first JSONException, which it logs before returning whatever was set. parseConsultations
 * turns the consultation history array into Consultation objects, and any exception it throws
 * reaches parsePayload's catch.
 */
package com.quadevel.madura.chat.messagetypes.patientinfo

import android.content.Context
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import com.quadevel.androidcommons.age.AgeCalculator
import com.quadevel.qchat.misc.GeneratedAliasExcludeFromTestCoverage
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.util.Calendar

class PatientInfoMimeType : MimeTypeProtocol {

    override fun getType(): String =
        mimeType

    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        return JSONObject()
    }

    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        return JSONObject()
    }

    /**
     * name, gender, height, weight, dob, patient_id and the whole consultation history are
     * required, because getString, getInt and getJSONArray throw when a key is missing.
     * consultation_id and conversation_id fall back to empty strings. For example, a missing
     * height leaves weight, age, patientId and the history all null.
     */
    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        val patientInfoPayload = PatientInfoPayload()
        try {
            patientInfoPayload.patientName = jsonObject.getString("name")
            patientInfoPayload.patientGender = jsonObject.getString("gender")

            patientInfoPayload.patientHeight = jsonObject.getString("height")
            patientInfoPayload.patientWeight = jsonObject.getString("weight")
            patientInfoPayload.consultationId = jsonObject.optString("consultation_id")
            patientInfoPayload.conversationId = jsonObject.optString("conversation_id")
            val currentCalendar: Calendar = nowCalendar
            val age = AgeCalculator.calculateAge(jsonObject.getString("dob"))
            // A null age leaves patientAge null. An age whose years is 0 gives an empty string.
            // Any other age gives the year count as text, such as "34".
            age?.let {
                if (it.years != 0) {
                    patientInfoPayload.patientAge = age.years.toString()
                } else {
                    patientInfoPayload.patientAge = ""
                }
            }
            patientInfoPayload.patientId = jsonObject.getString("patient_id")

            // Parsing the getString result again accepts consultation_history either as a nested
            // object or as a string holding JSON.
            val consultationHistory = JSONObject(jsonObject.getString("consultation_history"))
            val totalAssociativeCount = consultationHistory.getInt("total_associative_count")
            val consultationsJson = consultationHistory.getJSONArray("consultations")
            // If any consultation lacks a field, the exception escapes here and
            // consultationHistory stays null, even though the count was already read.
            val consultations = parseConsultations(consultationsJson)

            patientInfoPayload.consultationHistory = ConsultationHistory(totalAssociativeCount, consultations)
        } catch (e: JSONException) {
            Timber.e("Json parsing Error:->" + e.message)
            e.printStackTrace()
        }
        return patientInfoPayload
    }

    @GeneratedAliasExcludeFromTestCoverage
    @Throws(JSONException::class)
    fun parseConsultations(consultations: JSONArray): ArrayList<Consultation> {
        val consultationList = ArrayList<Consultation>()
        for (i in 0 until consultations.length()) {
            val consultationObject = consultations.getJSONObject(i)
            consultationList.add(
                Consultation(
                    consultationObject.getString("consultation_id"), consultationObject.getLong(
                        "consultation_timestamp"
                    ), consultationObject.getString("conversation_id"), consultationObject.getString(
                        "consultation_type"
                    )
                )
            )
        }
        return consultationList
    }

    companion object {
        val mimeType: String
            get() = MIME_TYPE
        /**
         * Builds a new Calendar at the current time on every access, using the default time zone
         * and locale.
         */
        val nowCalendar: Calendar
            get() {
                val now = System.currentTimeMillis()
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = now
                return calendar
            }
    }
}
