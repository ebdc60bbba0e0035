/*
 * Keeps two independent per-consultation records, a doctor referral and a follow-up, each as JSON
 * in its own preferences file and each paired with one LiveData that every consultation shares.
 * Saves and deletes write the preferences first and then post a Recommendation whose recordId
 * names the consultation, so observers must compare recordId with their own id. Reads go through
 * read, which turns a missing or unparsable entry into null, and recommendation wraps whatever was
 * read. The doctor and specialist fields last only as long as the instance from getInstance.
 */
package com.quadevel.eprescription.data.source.local

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.model.FollowUp
import com.quadevel.eprescription.domain.model.FollowUpConfig
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.domain.model.RecommendationContent
import com.quadevel.eprescription.domain.model.Specialist
import timber.log.Timber

/**
 * Stores the offline doctor referral and the follow-up of each consultation as JSON in their own
 * private preferences, keyed by consultation id; each save publishes a new Recommendation to the
 * matching LiveData. The doctor and specialist picked in the search screens are held in memory.
 */
class DoctorReferralLocalRepository private constructor(context: Context) {

    private val mGson = Gson()
    private val mReferralPreferences: SharedPreferences = context.getSharedPreferences(
        context.getString(R.string.doctor_referral_file_key), Context.MODE_PRIVATE
    )
    private val mFollowUpPreferences: SharedPreferences = context.getSharedPreferences(
        context.getString(R.string.follow_up_file_key), Context.MODE_PRIVATE
    )
    /**
     * One LiveData serves all consultations, so a post for consultation A replaces the value an
     * observer of B holds. postValue delivers on the main thread, and several posts made before it
     * runs reach observers as the last one only.
     */
    private val lvDoctorReferral: MutableLiveData<Recommendation> = MutableLiveData()
    private val lvFollowUp: MutableLiveData<Recommendation> = MutableLiveData()

    private var doctor: Doctor? = null
    private var specialist: Specialist? = null

    fun getDoctor(): Doctor? = doctor

    fun saveDoctor(doctor: Doctor?) {
        this.doctor = doctor
    }

    fun saveSpecialist(specialist: Specialist?) {
        this.specialist = specialist
    }

    fun getFollowUpConfig(): FollowUpConfig? = PrescriptionConfig.getInstance().followUpConfig

    fun getDoctorReferral(consultationId: String): DoctorReferral? =
        read(mReferralPreferences, consultationId, DoctorReferral::class.java)

    fun saveDoctorReferral(consultationId: String, doctorReferral: DoctorReferral) {
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so a getDoctorReferral right after this already sees the new JSON. Saving under an
        // existing consultation id replaces its earlier referral.
        mReferralPreferences.edit().putString(consultationId, mGson.toJson(doctorReferral)).apply()
        post(lvDoctorReferral, consultationId, doctorReferral)
    }

    fun getRecommendationDetails(consultationId: String): Recommendation =
        recommendation(consultationId, getDoctorReferral(consultationId))

    /**
     * Posts the stored referral, or null content when there is none, before returning. A new
     * observer then gets this consultation's current state even if the shared LiveData last
     * carried another consultation.
     */
    fun observeRecommendation(consultationId: String): MutableLiveData<Recommendation> =
        post(lvDoctorReferral, consultationId, getDoctorReferral(consultationId))

    fun deleteReferral(consultationId: String) {
        mReferralPreferences.edit().remove(consultationId).apply()
        // Posting null content, e.g. recordId "c1" with no referral, tells observers of c1 that
        // the referral is gone.
        post(lvDoctorReferral, consultationId, null)
    }

    fun getFollowUp(consultationId: String): FollowUp? =
        read(mFollowUpPreferences, consultationId, FollowUp::class.java)

    fun saveFollowUp(consultationId: String, followUp: FollowUp) {
        mFollowUpPreferences.edit().putString(consultationId, mGson.toJson(followUp)).apply()
        post(lvFollowUp, consultationId, followUp)
    }

    fun getRecommendation(consultationId: String): Recommendation =
        recommendation(consultationId, getFollowUp(consultationId))

    fun observeRecommendations(consultationId: String): MutableLiveData<Recommendation> =
        post(lvFollowUp, consultationId, getFollowUp(consultationId))

    fun deleteRecommendation(consultationId: String) {
        mFollowUpPreferences.edit().remove(consultationId).apply()
        post(lvFollowUp, consultationId, null)
    }

    /**
     * Serves both stores. A missing key and an empty string both give null through the "" default.
     * JSON that Gson cannot parse is logged and also gives null, so callers cannot tell a corrupt
     * entry from an absent one.
     */
    private fun <T> read(preferences: SharedPreferences, key: String, type: Class<T>): T? {
        val json = preferences.getString(key, "") ?: ""
        if (json.isEmpty()) return null
        return try {
            mGson.fromJson(json, type)
        } catch (ex: JsonParseException) {
            Timber.e("IllegalStateException message - %s", ex.message)
            null
        }
    }

    private fun recommendation(consultationId: String, content: RecommendationContent?): Recommendation {
        val recommendation = Recommendation()
        recommendation.recordId = consultationId
        recommendation.recommendationContent = content
        return recommendation
    }

    private fun post(
        liveData: MutableLiveData<Recommendation>,
        consultationId: String,
        content: RecommendationContent?
    ): MutableLiveData<Recommendation> {
        liveData.postValue(recommendation(consultationId, content))
        return liveData
    }

    companion object {
        private var instance: DoctorReferralLocalRepository? = null

        @JvmStatic
        fun getInstance(context: Context): DoctorReferralLocalRepository {
            if (instance == null) instance = DoctorReferralLocalRepository(context)
            return instance!!
        }
    }
}
