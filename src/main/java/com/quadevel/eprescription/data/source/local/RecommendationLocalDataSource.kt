/*
 * Keeps two independent per-consultation records, a test or procedure recommendation and a
 * private-practice consultation fee, each as JSON in its own preferences file under the
 * consultation id. Each record has one LiveData shared by all consultations. Saves, cancel and
 * delete write the preferences and then post a Recommendation tagged with the id, and the observe
 * methods re-post the stored value before returning. read turns a missing or unparsable entry into
 * null and recommendation wraps that result, so the get methods still return a Recommendation when
 * nothing is stored, one with null content.
 */
package com.quadevel.eprescription.data.source.local

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.quadevel.eprescription.R
import com.quadevel.eprescription.domain.model.PvtPracticeConsultationFee
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.domain.model.RecommendationContent
import com.quadevel.eprescription.domain.model.TestProcedureRecommendation
import timber.log.Timber

/**
 * Stores the test recommendation and the private-practice consultation fee of each consultation as
 * JSON in their own private preferences, keyed by consultation id; each save publishes a new
 * Recommendation to the matching LiveData.
 */
class RecommendationLocalDataSource private constructor(context: Context) {

    private val mGson = Gson()
    private val mTestRecommendationPreferences: SharedPreferences = context.getSharedPreferences(
        context.getString(R.string.test_recommendation_file_key), Context.MODE_PRIVATE
    )
    private val mConsultationFeePreferences: SharedPreferences = context.getSharedPreferences(
        context.getString(R.string.consultation_fee_file_key), Context.MODE_PRIVATE
    )
    /**
     * Both LiveData objects serve every consultation, so an observer must check recordId. Posts
     * made before the main thread runs reach observers as the last one only.
     */
    private val lvTestRecommendation: MutableLiveData<Recommendation> = MutableLiveData()
    private val lvConsultationFee: MutableLiveData<Recommendation> = MutableLiveData()

    fun getTestProcedureRecommendation(consultationId: String): TestProcedureRecommendation? =
        read(mTestRecommendationPreferences, consultationId, TestProcedureRecommendation::class.java)

    fun saveTestProcedureRecommendation(consultationId: String, testProcedure: TestProcedureRecommendation) {
        // Replaces any earlier recommendation for this id. The in-memory preferences change at
        // once, and the file write follows in the background.
        mTestRecommendationPreferences.edit().putString(consultationId, mGson.toJson(testProcedure)).apply()
        post(lvTestRecommendation, consultationId, testProcedure)
    }

    fun getRecommendationDetails(consultationId: String): Recommendation =
        recommendation(consultationId, getTestProcedureRecommendation(consultationId))

    /**
     * Posts this consultation's stored recommendation, or null content, so a new observer starts
     * from it even when the shared LiveData last held another consultation.
     */
    fun observeRecommendation(consultationId: String): MutableLiveData<Recommendation> =
        post(lvTestRecommendation, consultationId, getTestProcedureRecommendation(consultationId))

    fun cancelRecommendation(consultationId: String) {
        mTestRecommendationPreferences.edit().remove(consultationId).apply()
        // Removes only the test recommendation; the fee record of the same consultation stays.
        post(lvTestRecommendation, consultationId, null)
    }

    fun getConsultationFee(consultationId: String): PvtPracticeConsultationFee? =
        read(mConsultationFeePreferences, consultationId, PvtPracticeConsultationFee::class.java)

    fun saveConsultationFee(consultationId: String, pvtPracticeConsultationFee: PvtPracticeConsultationFee) {
        mConsultationFeePreferences.edit()
            .putString(consultationId, mGson.toJson(pvtPracticeConsultationFee)).apply()
        post(lvConsultationFee, consultationId, pvtPracticeConsultationFee)
    }

    /**
     * With no stored fee, this still returns a Recommendation: recordId is the consultation id and
     * recommendationContent is null.
     */
    fun getRecommendation(consultationId: String): Recommendation =
        recommendation(consultationId, getConsultationFee(consultationId))

    fun observeRecommendations(consultationId: String): MutableLiveData<Recommendation> =
        post(lvConsultationFee, consultationId, getConsultationFee(consultationId))

    fun deleteRecommendation(consultationId: String) {
        mConsultationFeePreferences.edit().remove(consultationId).apply()
        post(lvConsultationFee, consultationId, null)
    }

    /**
     * A missing key and an empty value both give null. A parse failure is logged and gives null as
     * well.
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
        private var instance: RecommendationLocalDataSource? = null

        @JvmStatic
        fun getInstance(context: Context): RecommendationLocalDataSource {
            if (instance == null) instance = RecommendationLocalDataSource(context)
            return instance!!
        }
    }
}
