/*
 * Handles online doctor referrals by opening screens rather than writing data itself. Compose
 * opens doctor search, and save and display open the refer-doctor screen with notes-only or fully
 * disabled inputs. Removal, fetch and observe go to the online doctor referral repository, which
 * is taken from Injection on each call. When that repository is null, removal is skipped and fetch
 * and observe return empty values. Screens are started from the context stored in
 * PrescriptionConfig, and nothing is launched when that context is null.
 */
package com.quadevel.eprescription.data.recommendationProviders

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

/**
 * Provides functionality to work with recommendation of online doctor referral.
 */
internal class OnlineDoctorReferralRecommendationProvider : IRecommendationProvider {

    /**
     * Shared by save and display, which differ only in the SCREEN_STATE they pass. The referral
     * type is fixed to "ONLINE".
     */
    private fun launchReferDoctor(consultationId: String, state: SCREEN_STATE) {
        val context = PrescriptionConfig.getInstance().context ?: return
        val intent = ReferDoctorActivity.createIntent(
            context = context,
            consultationId = consultationId,
            state = state,
            referralType = "ONLINE"
        ).also {
            // Needed because the stored context is used with startActivity and need not be an
            // Activity. Starting an activity from a non-Activity context requires this flag.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    override fun getType(): RecommendationType = RecommendationType.ONLINE_DOCTOR_REFERRAL

    override fun removeRecommendation(consultationId: String, validationId: String?) {
        // The repository is looked up fresh here and not cached, so a null result simply skips the
        // delete.
        Injection.provideOnlineDoctorReferralRepository()?.deleteReferral(consultationId = consultationId)
    }

    override fun saveRecommendation(
        consultationId: String,
        primaryDiagnosisCode: String,
        isMiniConsultation: Boolean,
        symptoms: String?,
        recommendedActions: String?,
        notes: String?,
        primaryDiagnosisText: String?,
        secondaryDiagnosisCode: ArrayList<String>?,
        validationId: String?
    ) {
        launchReferDoctor(consultationId, SCREEN_STATE.ONLY_NOTES_ENABLED)
    }

    override fun fetchRecommendation(consultationId: String, validationId: String?): Recommendation =
        Injection.provideOnlineDoctorReferralRepository()?.getRecommendation(consultationId = consultationId)
            ?: Recommendation()

    override fun composeRecommendation(
        consultationId: String,
        primaryDiagnosisCode: String,
        isMiniConsultation: Boolean,
        symptoms: String?,
        recommendedActions: String?,
        notes: String?,
        primaryDiagnosisText: String?,
        secondaryDiagnosisCode: ArrayList<String>?,
        validationId: String?
    ) {
        val context = PrescriptionConfig.getInstance().context ?: return
        val intent = DoctorSearchActivity.createIntent(
            context = context,
            consultationId = consultationId
        ).also {
            // Doctor search gets the referral type as a plain extra under "referral_type", with
            // the same "ONLINE" value the refer-doctor screen receives through createIntent.
            it.putExtra("referral_type", "ONLINE")
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    override fun displayRecommendation(consultationId: String, bundle: Bundle, validationId: String?) {
        launchReferDoctor(consultationId, SCREEN_STATE.ALL_DISABLED)
    }

    /**
     * Returns a new MutableLiveData with no value when the repository is null, so observers see
     * nothing.
     */
    override fun observeRecommendation(consultationId: String, validationId: String?): MutableLiveData<Recommendation> =
        Injection.provideOnlineDoctorReferralRepository()?.observeRecommendation(consultationId = consultationId)
            ?: MutableLiveData()
}
