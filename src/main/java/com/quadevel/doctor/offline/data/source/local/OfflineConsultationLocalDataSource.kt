/*
 * Keeps offline-consultation patient data in one shared instance: an in-memory relation list and
 * selected related patient, plus each consultation's patient stored as Gson JSON in a private
 * SharedPreferences file keyed by consultation ID. Saving writes that JSON with apply, and reading
 * parses it back or returns null when no entry exists. The in-memory fields last only as long as
 * the instance.
 */
package com.quadevel.doctor.offline.data.source.local

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quadevel.doctor.R
import com.quadevel.doctor.offline.domain.model.Patient
import com.quadevel.doctor.util.CrashlyticsUtil
import com.quadevel.doctor.util.TextUtil

class OfflineConsultationLocalDataSource private constructor(
    private val mPatientPreference: SharedPreferences
) {
    private var relationList: ArrayList<Patient> = arrayListOf()
    private var currentRelatedPatient: Patient? = null

    companion object {
        @Volatile
        private var INSTANCE: OfflineConsultationLocalDataSource? = null

        @JvmStatic
        fun getOrCreateInstance(context: Context): OfflineConsultationLocalDataSource {
            // This fast path skips locking once the instance exists, and the volatile field makes
            // the published instance visible to other threads.
            if (INSTANCE != null) {
                return INSTANCE!!
            }
            synchronized(OfflineConsultationLocalDataSource::class.java) {
                // This is checked again inside the lock, so two threads that both pass the first
                // check still create only one instance.
                if (INSTANCE == null) {
                    val mPatientPreference = context.getSharedPreferences(
                        context.getString(R.string.offline_patient_pref),
                        Context.MODE_PRIVATE
                    )
                    INSTANCE = OfflineConsultationLocalDataSource(mPatientPreference)
                }
            }
            return INSTANCE!!
        }
    }

    fun addRelation(patient: Patient) {
        relationList.add(patient)
    }

    fun getCurrentRelatedPatient(): Patient? {
        return currentRelatedPatient
    }

    fun getOngoingConsultationPatientInfo(consultationId: String): Patient? {
        if (TextUtil.isNullOrEmpty(consultationId)) {
            throw IllegalArgumentException("consultationId cannot be empty")
        }
        // A missing key falls back to the empty string, which the next check turns into null.
        val patientString = mPatientPreference.getString(consultationId, "") ?: ""
        if (patientString.isEmpty()) {
            return null
        }
        val type = object : TypeToken<Patient>() {}.type
        return Gson().fromJson(patientString, type)
    }

    /**
     * This returns the stored list itself rather than a copy, so a caller's edits change this
     * holder's state.
     */
    fun getRelationList(): ArrayList<Patient> {
        return relationList
    }

    fun setCurrentRelatedPatient(patient: Patient) {
        currentRelatedPatient = patient
    }

    fun saveOngoingConsultationPatientInfo(consultationId: String, patient: Patient): Boolean {
        // An empty ID is reported as non-fatal, and false is returned without writing anything.
        if (consultationId.isEmpty()) {
            CrashlyticsUtil.logNonFatal()
            return false
        }
        val patientString = Gson().toJson(patient)
        // apply writes to disk in the background, and a read made right after it still sees the
        // new value through the preference's in-memory map.
        mPatientPreference.edit().putString(consultationId, patientString).apply()
        return true
    }

    fun setRelationList(relationList: ArrayList<Patient>) {
        this.relationList = relationList
    }
}
