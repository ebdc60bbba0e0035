/*
 * Shows a private-practice consultation fee in the shared recommendation card, as an amount in Rp
 * and a payment status. bindView casts the recommendation content and passes it with the sent flag
 * to bindConsultationFee. That method fills the texts, sets the card's visibility and then reports
 * the change.
 */
package com.quadevel.doctor.consultation.recommendation.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.quadevel.androidcommons.misc.CurrencyFormatter
import com.quadevel.doctor.consultation.databinding.PvtPracticeConsultationFeeViewBinding
import com.quadevel.doctor.consultation.summary.domain.TreatmentNotes
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.PvtPracticeConsultationFee
import com.quadevel.eprescription.domain.model.Recommendation
import timber.log.Timber

class PvtPracticeConsultationFeeView
constructor(context: Context, attrs: AttributeSet?) : RecommendationView(context, attrs) {

    private var binding: PvtPracticeConsultationFeeViewBinding? = null

    override fun getInnerViewId(): View {
        if (null == binding) {
            binding = PvtPracticeConsultationFeeViewBinding.inflate(LayoutInflater.from(context))
        }
        return binding!!.root
    }

    override fun getRecommendationType(): RecommendationType {
        return RecommendationType.PVT_CONSULTATION_FEE
    }

    override fun bindView(recommendation: Recommendation?, reviewed: Boolean?, sent: Boolean?, treatmentNotes: TreatmentNotes?) {
        Timber.d("PROD_ISSUE_SUMMARY:  override bind view pvt practice recommendations")
        // A null recommendation or null content gives a null fee, which hides the card.
        val consultationFeeRecommendation = recommendation?.recommendationContent
                as PvtPracticeConsultationFee?

        bindConsultationFee(consultationFeeRecommendation, sent)
    }

    fun bindConsultationFee(
        consultationFeeRecommendation: PvtPracticeConsultationFee?,
        sent: Boolean?
    ) {
        // Shown only for a non-null fee whose sent flag is not true, so a null sent counts as
        // unsent here.
        setVisibility(
            if (consultationFeeRecommendation != null && sent != true) {
                Timber.d("PvtPracticeConsultationFeeView bind view")
                showUnsentState()
                // toLong drops any fraction, so 150000.75 shows as 150000. A null fee leaves the
                // amount text empty.
                binding?.tvFeeAmount?.text = ""
                consultationFeeRecommendation.consultationFee?.toDouble()?.let { feeAmount ->
                    binding?.tvFeeAmount?.text =
                        CurrencyFormatter.format(
                            "Rp",
                            feeAmount.toLong()
                        )
                }
                // The status string is shown as given, with no formatting.
                binding?.tvFeePaymentStatus?.text = consultationFeeRecommendation.paymentStatus
                VISIBLE
            } else {
                GONE
            }
        )

        // Runs after setVisibility in both branches, so it reports the final state whether the
        // card was shown or hidden.
        notifyVisibilityChanged()
    }
}
