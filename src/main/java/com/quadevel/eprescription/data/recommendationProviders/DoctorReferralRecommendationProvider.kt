/*
 * Implements the doctor-referral recommendation type. Data calls look up the doctor referral
 * repository from Injection on every call, without a context and without caching it. Compose
 * launches the doctor search screen. Display and save open ReferDoctorActivity, fully read-only or
 * with only notes editable. Each launch needs the context from PrescriptionConfig and returns
 * silently without it.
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
import com.quadevel.eprescription.presentation.compose.ReferDoctorActivity
import com.quadevel.eprescription.presentation.compose.SCREEN_STATE
import com.quadevel.eprescription.presentation.search.DoctorSearchActivity

class DoctorReferralRecommendationProvider : IRecommendationProvider {

    override fun getType() = RecommendationType.DOCTOR_REFERRAL

    override fun observeRecommendation(
        consultationId: String,
        recordId: String?
    ): MutableLiveData<Recommendation> {
        // The repository is looked up fresh each time instead of being held in a field; a null
        // result gives an empty LiveData that nothing updates.
        val repository = Injection.provideDoctorReferralRepository()
        return repository?.observeRecommendation(consultationId) ?: MutableLiveData()
    }

    override fun fetchRecommendation(consultationId: String, recordId: String?): Recommendation {
        val repository = Injection.provideDoctorReferralRepository()
        return repository?.getRecommendationDetails(consultationId)
            ?: Recommendation()
    }

    override fun displayRecommendation(consultationId: String, bundle: Bundle, doctorId: String?) {
        // bundle and doctorId are unused; the referral screen opens with every field disabled.
        openReferDoctorScreen(consultationId, SCREEN_STATE.ALL_DISABLED)
    }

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
    ) {
        val context = PrescriptionConfig.getInstance().context ?: return
        // Only the consultation id is passed on to the search screen; every other compose
        // parameter is dropped.
        val intent = DoctorSearchActivity.createIntent(context, consultationId = consultationId)
        // Needed so startActivity works when the configured context is not an Activity, such as an
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    override fun removeRecommendation(consultationId: String, subjectDoctorId: String?) {
        val repository = Injection.provideDoctorReferralRepository()
        // Deletes the consultation's referral, or does nothing if Injection yields no repository.
        repository?.deleteReferral(consultationId)
    }

    /**
     * Persists none of the passed values; it reopens the referral screen with only the notes
     * editable.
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
    ) = openReferDoctorScreen(consultationId, SCREEN_STATE.ONLY_NOTES_ENABLED)

    /**
     * Shared launcher for display and save; the caller's SCREEN_STATE decides which fields the
     * screen lets the user edit.
     */
    private fun openReferDoctorScreen(consultationId: String, screenState: SCREEN_STATE) {
        val context: Context = PrescriptionConfig.getInstance().context ?: return
        val intent =
            ReferDoctorActivity.createIntent(context, consultationId, state = screenState)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
