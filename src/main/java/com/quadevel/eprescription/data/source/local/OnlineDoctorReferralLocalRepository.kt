/*
 * Mirrors the offline referral store with a single record type: each consultation's referral lives
 * as JSON under its id in its own preferences file, and one LiveData shared by all consultations
 * carries every change. Saves and deletes write first and then post a Recommendation tagged with
 * the consultation id. observeRecommendation re-posts the stored value so that a new observer
 * starts from it. The picked doctor and specialist are kept only in memory on the instance from
 * getInstance.
 */
package com.quadevel.eprescription.data.source.local

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.quadevel.eprescription.R
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.domain.model.Specialist
import timber.log.Timber

/**
 * Stores the online doctor referral of each consultation as JSON in its own private preferences,
 * keyed by consultation id; each save publishes a new Recommendation. The doctor and specialist
 * picked in the search screens are held in memory.
 */
class OnlineDoctorReferralLocalRepository private constructor(context: Context) {

    private val mGson = Gson()
    private val mReferralPreferences: SharedPreferences = context.getSharedPreferences(
        context.getString(R.string.online_doctor_referral_file_key), Context.MODE_PRIVATE
    )
    /**
     * Shared by every consultation, so observers tell entries apart by recordId. postValue
     * collapses several posts made before the main thread runs into the last one.
     */
    private val lvDoctorReferral: MutableLiveData<Recommendation> = MutableLiveData()

    private var doctor: Doctor? = null
    private var specialist: Specialist? = null

    fun getDoctor(): Doctor? = doctor

    fun saveDoctor(doctor: Doctor?) {
        this.doctor = doctor
    }

    fun getSpecialist(): Specialist? = specialist

    fun saveSpecialist(specialist: Specialist?) {
        this.specialist = specialist
    }

    /**
     * A missing key or an empty string gives null. A parse failure is logged and also gives null.
     */
    fun getDoctorReferral(consultationId: String): DoctorReferral? {
        val json = mReferralPreferences.getString(consultationId, "") ?: ""
        if (json.isEmpty()) return null
        return try {
            mGson.fromJson(json, DoctorReferral::class.java)
        } catch (ex: JsonParseException) {
            Timber.e("IllegalStateException message - %s", ex.message)
            null
        }
    }

    /**
     * Overwrites any referral already stored for this consultation id. apply makes it readable at
     * once while the file write finishes in the background.
     */
    fun saveDoctorReferral(consultationId: String, doctorReferral: DoctorReferral) {
        mReferralPreferences.edit().putString(consultationId, mGson.toJson(doctorReferral)).apply()
        post(consultationId, doctorReferral)
    }

    fun getRecommendation(consultationId: String): Recommendation =
        recommendation(consultationId, getDoctorReferral(consultationId))

    fun observeRecommendation(consultationId: String): MutableLiveData<Recommendation> =
        post(consultationId, getDoctorReferral(consultationId))

    fun deleteReferral(consultationId: String) {
        mReferralPreferences.edit().remove(consultationId).apply()
        // Content null with the consultation's id signals the deletion, e.g. recordId "c7" with no
        // referral.
        post(consultationId, null)
    }

    private fun recommendation(consultationId: String, doctorReferral: DoctorReferral?): Recommendation {
        val recommendation = Recommendation()
        recommendation.recordId = consultationId
        recommendation.recommendationContent = doctorReferral
        return recommendation
    }

    private fun post(consultationId: String, doctorReferral: DoctorReferral?): MutableLiveData<Recommendation> {
        lvDoctorReferral.postValue(recommendation(consultationId, doctorReferral))
        return lvDoctorReferral
    }

    companion object {
        private var instance: OnlineDoctorReferralLocalRepository? = null

        @JvmStatic
        fun getInstance(context: Context): OnlineDoctorReferralLocalRepository {
            if (instance == null) instance = OnlineDoctorReferralLocalRepository(context)
            return instance!!
        }
    }
}
