/*
 * Implements the follow-up recommendation type. Reads and deletes use the same doctor referral
 * repository as the referral provider, but through its observeRecommendations, getRecommendation
 * and deleteRecommendation methods. A fresh repository lookup is made each call. Every UI action
 * opens FollowUpActivity in a different state: compose in the default ALL_ENABLED, display in
 * ALL_DISABLED, and save in ONLY_NOTES_ENABLED.
 */
package com.quadevel.eprescription.data.recommendationProviders

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.interfaces.IRecommendationProvider
import com.quadevel.eprescription.presentation.compose.FollowUpActivity
import com.quadevel.eprescription.presentation.compose.SCREEN_STATE

class FollowUpRecommendationProvider : IRecommendationProvider {

    override fun getType() = RecommendationType.FOLLOW_UP

    override fun observeRecommendation(
        consultationId: String,
        recordId: String?
    ): MutableLiveData<Recommendation> {
        // If Injection yields no repository, an empty LiveData is returned that nothing ever
        // fills.
        val repository = Injection.provideDoctorReferralRepository()
        return repository?.observeRecommendations(consultationId) ?: MutableLiveData()
    }

    override fun fetchRecommendation(consultationId: String, recordId: String?): Recommendation {
        val repository = Injection.provideDoctorReferralRepository()
        // Falls back to a default-constructed Recommendation rather than null, so callers always
        // get an object.
        return repository?.getRecommendation(consultationId)
            ?: Recommendation()
    }

    override fun displayRecommendation(consultationId: String, bundle: Bundle, doctorId: String?) {
        openFollowUpScreen(consultationId, SCREEN_STATE.ALL_DISABLED)
    }

    /**
     * Relies on the ALL_ENABLED default, so the screen is fully editable; every parameter except
     * consultationId is dropped.
     */
    override fun composeRecommendation(
        consultationId: String,
        primaryDiagnosisCode: String,
        isMandatory: Boolean,
        issueDate: String?,
        nextAvailableDate: String?,
        ageRange: String?,
        receiver: String?,
        tags: ArrayList<String>?,
        shortCode: String?
    ) = openFollowUpScreen(consultationId)

    override fun removeRecommendation(consultationId: String, subjectDoctorId: String?) {
        val repository = Injection.provideDoctorReferralRepository()
        // Deletes the consultation's follow-up, or does nothing without a repository;
        // subjectDoctorId is unused.
        repository?.deleteRecommendation(consultationId)
    }

    /**
     * Stores nothing itself; it reopens the follow-up screen with only the notes editable.
     */
    override fun saveRecommendation(
        consultationId: String,
        primaryDiagnosisCode: String,
        isMandatory: Boolean,
        issueDate: String?,
        nextAvailableDate: String?,
        ageRange: String?,
        receiver: String?,
        tags: ArrayList<String>?,
        shortCode: String?
    ) = openFollowUpScreen(consultationId, SCREEN_STATE.ONLY_NOTES_ENABLED)

    private fun openFollowUpScreen(
        consultationId: String,
        screenState: SCREEN_STATE = SCREEN_STATE.ALL_ENABLED
    ) {
        val context: Context = PrescriptionConfig.getInstance().context ?: return
        val intent =
            FollowUpActivity.createIntent(context, consultationId, screenState = screenState)
        // Lets the launch succeed from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
