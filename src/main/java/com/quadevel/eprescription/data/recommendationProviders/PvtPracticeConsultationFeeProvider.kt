/*
 * Supplies the private-practice consultation-fee recommendation type. Saving and composing both
 * open a fee screen for the consultation, while reading, observing and removing go through the
 * recommendation repository, keyed only by consultation id. When no repository is provided, each
 * repository call does nothing or returns an empty Recommendation or LiveData. Displaying does
 * nothing for this type.
 */
package com.quadevel.eprescription.data.recommendationProviders

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import com.quadevel.eprescription.interfaces.IRecommendationProvider
import com.quadevel.eprescription.ui.activity.PvtPracticeConsultationFeeActivity

class PvtPracticeConsultationFeeProvider : IRecommendationProvider {

    private val prescriptionRepository by lazy { createPrescriptionRepository() }

    /**
     * Starts the fee activity for the given consultation. If PrescriptionConfig has no context
     * yet, it returns without launching anything and gives the caller no signal.
     */
    private fun launchConsultationFeeScreen(consultationId: String) {
        val context = PrescriptionConfig.getInstance().context ?: return
        val intent = PvtPracticeConsultationFeeActivity
            .createIntent(context,consultationId).apply {
                // The stored context need not be an Activity, and Android requires
                // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        context.startActivity(intent)
    }

    private fun createPrescriptionRepository(): PrescriptionRepository? =
        Injection.providePrescriptionRepository(PrescriptionConfig.getInstance().context)

    override fun removeRecommendation(consultationId: String, recommendationId: String?) {
        val recommendationRepo = Injection.provideRecommendationRepository()
        // Deletes by consultation id alone, so recommendationId plays no part; when no repository
        // is provided this does nothing.
        recommendationRepo?.deleteRecommendation(consultationId)
    }

    override fun saveRecommendation(
        consultationId: String,
        primaryDiagnosisCode: String,
        flag: Boolean,
        firstText: String?,
        secondText: String?,
        thirdText: String?,
        fourthText: String?,
        items: ArrayList<String>?,
        recommendationId: String?
    ) {
        // The fee is entered on the launched screen; none of the text, flag or item arguments
        // reach it.
        launchConsultationFeeScreen(consultationId)
    }

    override fun fetchRecommendation(
        consultationId: String,
        recommendationId: String?
    ): Recommendation {
        // recommendationId is not used
        val recommendationRepo = Injection.provideRecommendationRepository()
        return recommendationRepo?.getRecommendation(consultationId)
                ?: Recommendation()
    }

    override fun composeRecommendation(
        consultationId: String,
        primaryDiagnosisCode: String,
        flag: Boolean,
        firstText: String?,
        secondText: String?,
        thirdText: String?,
        fourthText: String?,
        items: ArrayList<String>?,
        recommendationId: String?
    ) {
        launchConsultationFeeScreen(consultationId)
    }

    override fun getType(): RecommendationType = RecommendationType.PVT_CONSULTATION_FEE

    override fun displayRecommendation(
        consultationId: String,
        bundle: Bundle,
        recommendationId: String?
    ) {
    }

    override fun observeRecommendation(
        consultationId: String,
        recommendationId: String?
    ): MutableLiveData<Recommendation> {
        val recommendationRepo = Injection.provideRecommendationRepository()
        // Without a repository this returns a new LiveData that nothing else holds, so it never
        // receives a value.
        return recommendationRepo?.observeRecommendations(consultationId) ?: MutableLiveData()
    }
}
