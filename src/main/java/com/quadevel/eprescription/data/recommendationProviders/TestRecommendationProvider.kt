/*
 * Supplies the test-recommendation type by routing each action to one of two screens or to the
 * recommendation repository, all keyed by consultation id. Composing starts a medical-package
 * search, saving reopens the test recommendation screen with only notes editable, and displaying
 * opens it read-only. Removing cancels through the repository. Reading and observing fall back to
 * an empty Recommendation or an unfed LiveData when no repository is provided. Each screen launch
 * is skipped silently when PrescriptionConfig has no context.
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
import com.quadevel.eprescription.presentation.compose.SCREEN_STATE
import com.quadevel.eprescription.ui.activity.TestMedicalPackageSearchActivity
import com.quadevel.eprescription.ui.activity.TestRecommendationActivity

class TestRecommendationProvider : IRecommendationProvider {

    private val prescriptionRepository by lazy { createPrescriptionRepository() }

    /**
     * SCREEN_STATE sets how much of the screen is editable: saving passes ONLY_NOTES_ENABLED and
     * displaying passes ALL_DISABLED.
     */
    private fun openTestRecommendation(consultationId: String, state: SCREEN_STATE) {
        val context = PrescriptionConfig.getInstance().context ?: return
        val intent = TestRecommendationActivity
            .createIntent(consultationId,  context,state).apply {
                // NEW_TASK is required because the configured context may not be an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        context.startActivity(intent)
    }

    private fun openMedicalPackageSearch(consultationId: String, state: SCREEN_STATE) {
        val context = PrescriptionConfig.getInstance().context ?: return
        // This createIntent takes the context first, unlike
        // TestRecommendationActivity.createIntent, which takes the consultation id first.
        val intent = TestMedicalPackageSearchActivity.createIntent(context, consultationId)
                .apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
        context.startActivity(intent)
    }

    private fun createPrescriptionRepository(): PrescriptionRepository? =
        Injection.providePrescriptionRepository(PrescriptionConfig.getInstance().context)

    override fun removeRecommendation(consultationId: String, recommendationId: String?) {
        val recommendationRepo = Injection.provideRecommendationRepository()
        // Cancels by consultation id only; nothing happens when no repository is provided.
        recommendationRepo?.cancelRecommendation(consultationId = consultationId)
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
        openTestRecommendation(consultationId, SCREEN_STATE.ONLY_NOTES_ENABLED)
    }

    override fun fetchRecommendation(
        consultationId: String,
        recommendationId: String?
    ): Recommendation {
        // recommendationId is not used
        val recommendationRepo = Injection.provideRecommendationRepository()
        // Returns an empty Recommendation when the repository is missing or returns null.
        return recommendationRepo?.getRecommendationDetails(consultationId = consultationId)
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
        // Composing starts from package search with ALL_ENABLED. The notes-only and read-only
        // views of the test recommendation screen come from saveRecommendation and
        // displayRecommendation.
        openMedicalPackageSearch(consultationId, SCREEN_STATE.ALL_ENABLED)
    }

    override fun getType(): RecommendationType = RecommendationType.TEST_RECOMMENDATION

    override fun displayRecommendation(
        consultationId: String,
        bundle: Bundle,
        recommendationId: String?
    ) {
        // recommendationId is not used
        openTestRecommendation(consultationId, SCREEN_STATE.ALL_DISABLED)
    }

    override fun observeRecommendation(
        consultationId: String,
        recommendationId: String?
    ): MutableLiveData<Recommendation> {
        // recommendationId is not used
        val recommendationRepo = Injection.provideRecommendationRepository()
        // Falls back to a new LiveData that nothing else holds, which never emits.
        return recommendationRepo?.observeRecommendation(consultationId) ?: MutableLiveData()
    }
}
