/*
 * Shows a mini-consultation prescription recommendation as a card with only its first
 * prescription. The card's layout binding is inflated lazily the first time the base class asks
 * for the inner view. `bindView` unwraps the prescription list and the validity info and hands
 * them to `bindErxInfo`, which sets the CTA state, toggles the invalid-eRx message and shows or
 * hides the whole card.
 */
package com.quadevel.doctor.consultation.recommendation.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.quadevel.doctor.consultation.data.model.network.PrescriptionConsultation
import com.quadevel.doctor.consultation.databinding.PrescriptionRecommendationViewBinding
import com.quadevel.doctor.consultation.summary.domain.TreatmentNotes
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfos
import com.quadevel.eprescription.domain.model.Recommendation
import timber.log.Timber

/**
 * Displays a single prescription card for mini-consultation recommendations.
 */
class MiniConsultationRecommendationView(context: Context, attrs: AttributeSet?) :
    RecommendationView(context, attrs) {

    /**
     * Stays null until `getInnerViewId` inflates it, so the `binding?` calls in `bindErxInfo` do
     * nothing before that.
     */
    private var binding: PrescriptionRecommendationViewBinding? = null

    /**
     * Inflates at most once and reuses the same root on later calls.
     */
    override fun getInnerViewId(): View {
        if (binding == null) {
            binding = PrescriptionRecommendationViewBinding.inflate(LayoutInflater.from(context))
        }
        return binding!!.root
    }

    override fun bindView(
        recommendation: Recommendation?,
        ctaEnabled: Boolean?,
        erxValid: Boolean?,
        notes: TreatmentNotes?
    ) {
        Timber.d("PROD_ISSUE_SUMMARY:  override bind view doctor erx")
        val infos = recommendation?.recommendationContent as PrescriptionInfos
        val prescriptionInfoList = infos.prescriptionInfoList
        // Always null here, so the invalid-eRx check in `bindErxInfo` cannot match from this path
        // and the message stays hidden.
        val prescriptionStatus: PrescriptionConsultation.ConsultationNotes.Prescription? = null
        // The CTA flag is the negation of `containsInactiveProducts`: true when no products are
        // inactive. It is null when the validity info is missing, which leaves the CTA as it was.
        bindErxInfo(
            prescriptionInfoList,
            prescriptionStatus,
            infos.erxValidityInfo?.containsInactiveProducts?.not(),
            erxValid
        )
    }

    override fun getRecommendationType(): RecommendationType {
        return RecommendationType.MINI_CONSULTATION
    }

    fun bindErxInfo(
        prescriptionInfoList: List<PrescriptionInfo>?,
        prescription: PrescriptionConsultation.ConsultationNotes.Prescription?,
        ctaEnabled: Boolean?,
        erxValid: Boolean?
    ) {
        Timber.d("PROD_ISSUE_SUMMARY:  override bind view doctor erx info")
        // A null flag leaves the CTA's current enabled state untouched.
        ctaEnabled?.let { setCtaEnabled(it) }

        if (!prescriptionInfoList.isNullOrEmpty()) {
            // Shows only the first prescription, whatever the list's size.
            binding?.prescriptionWidget?.showPrescriptions(prescriptionInfoList, 1)
            binding?.tvErxInvalidMessage?.let {
                // The message is shown only when the status is "not_valid" and `erxValid` is
                // explicitly false; a null `erxValid` hides it.
                if ("not_valid" == prescription?.status && erxValid != null && !erxValid) {
                    Timber.d("PROD_ISSUE_SUMMARY:  override bind view doctor erx invalid")
                    it.visibility = View.VISIBLE
                } else {
                    Timber.d("PROD_ISSUE_SUMMARY:  override bind view doctor erx valid")
                    it.visibility = View.GONE
                }
            }
            showUnsentState()
            visibility = VISIBLE
        } else {
            // A null or empty list hides the whole card.
            visibility = GONE
        }
        // Runs on both branches so listeners learn the visibility decided above.
        notifyVisibilityChanged()
    }
}
