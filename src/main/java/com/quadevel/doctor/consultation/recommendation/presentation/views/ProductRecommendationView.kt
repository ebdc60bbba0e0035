/*
 * Shows the product prescriptions of a recommendation in the shared recommendation card, keeping
 * only the entries of the newest revision. bindView narrows the content and works out a saved
 * flag, then bindPrescriptions sets the CTA, the review state, the visibility and the collapsed
 * list. The expand flag is shared by bindPrescriptions and the see-more click handler: the card
 * starts with at most two rows, and each click switches between that and the full list.
 */
package com.quadevel.doctor.consultation.recommendation.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.databinding.PrescriptionRecommendationViewBinding
import com.quadevel.doctor.consultation.summary.domain.TreatmentNotes
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfos
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.util.filterPackagesOnly

class ProductRecommendationView
constructor(context: Context, attrs: AttributeSet?) : RecommendationView(context, attrs) {
    // Inflated on the first getInnerViewId call and reused after that; other members reach views
    // through safe calls, so they do nothing while it is null.
    private var binding: PrescriptionRecommendationViewBinding? = null
    // True means the list is collapsed and the next click shows everything; false means all rows
    // are shown and the next click collapses them.
    private var expand = true

    override fun getInnerViewId(): View {
        if (null == binding) {
            binding = PrescriptionRecommendationViewBinding.inflate(LayoutInflater.from(context))
        }
        return binding!!.root
    }

    override fun getRecommendationType(): RecommendationType {
        return RecommendationType.PRODUCT_RECOMMENDATION
    }

    // With five items, the first click shows all five under see-less, and the second goes back to
    // two rows under see-more.
    private fun toggleExpand(prescriptionInfos: List<PrescriptionInfo>?) {
        if (!expand) { // show limited prescriptions
            expand = true
            showCollapsedPrescriptions(prescriptionInfos)
        } else { // show all prescriptions
            expand = false
            updateExpandIndicator(true)
            prescriptionInfos?.let {
                binding?.prescriptionWidget?.showPrescriptions(
                    prescriptions = it,
                    totalPrescriptionsToShow = it.size,
                    isProductRecommendation = true
                )
            }
        }
    }

    private fun showCollapsedPrescriptions(prescriptionInfos: List<PrescriptionInfo>?) {
        updateExpandIndicator(false)

        // A null or empty list matches no branch, so the widget keeps its rows while the indicator
        // still switches to see-more.
        when {
            prescriptionInfos?.size == 1 -> {
                binding?.prescriptionWidget?.showPrescriptions(
                    prescriptions = prescriptionInfos,
                    totalPrescriptionsToShow = 1,
                    isProductRecommendation = true
                )
                setSeeMoreVisibility(View.GONE)
            }
            prescriptionInfos?.size == 2 -> {
                binding?.prescriptionWidget?.showPrescriptions(
                    prescriptions = prescriptionInfos,
                    totalPrescriptionsToShow = 2,
                    isProductRecommendation = true
                )
                setSeeMoreVisibility(View.GONE)
            }
            (prescriptionInfos?.size ?: 0) > 2 -> {
                binding?.prescriptionWidget?.showPrescriptions(
                    prescriptions = prescriptionInfos!!,
                    totalPrescriptionsToShow = 2,
                    isProductRecommendation = true
                )
                setSeeMoreVisibility(View.VISIBLE)
            }
        }
    }

    private fun updateExpandIndicator(expanded: Boolean) {
        if (expanded) {
            binding?.dropDown?.setImageResource(R.drawable.seeless)
            binding?.tvSeeMore?.text = context.getString(R.string.mini_consultation_seeless)
        } else {
            binding?.dropDown?.setImageResource(R.drawable.see_more)
            binding?.tvSeeMore?.text = context.getString(R.string.mini_consultation_seemore)
        }
    }

    fun setSeeMoreVisibility(visibility: Int) {
        binding?.seeMoreLayout?.visibility = visibility
        binding?.divider?.visibility = visibility
    }

    override fun bindView(recommendation: Recommendation?, reviewed: Boolean?, sent: Boolean?, treatmentNotes: TreatmentNotes?) {
        val prescriptionsInfo = recommendation?.recommendationContent as? PrescriptionInfos
        // Reassigns the list on the recommendation's own content object, so the filtered list
        // stays there after this call.
        prescriptionsInfo?.let { it.prescriptionInfoList = it.prescriptionInfoList.filterPackagesOnly() }

        // Revisions 1, 2 and 2 give latestVersion 2 and keep the two revision-2 entries; an empty
        // list gives null and nothing passes the filter.
        val latestVersion =
            prescriptionsInfo?.prescriptionInfoList?.maxByOrNull { it.reviseVersion }?.reviseVersion
        val latestPrescriptionInfos =
            prescriptionsInfo?.prescriptionInfoList?.filter { it.reviseVersion == latestVersion }
        // save prescription
        val saved = if (reviewed == true) {
            // get saved status
            latestPrescriptionInfos?.all { it.savedPrescription } ?: true
        } else {
            // if not reviewed then set saved as true
            latestPrescriptionInfos?.forEach { it.savedPrescription = true }
            true
        }

        // saved is false only when reviewed and some latest entry is unsaved; an empty or null
        // list counts as saved because all() is true on empty.
        bindPrescriptions(latestPrescriptionInfos, saved, sent)
    }

    fun bindPrescriptions(prescriptionInfos: List<PrescriptionInfo>?, saved: Boolean?, sent: Boolean?) {
        // A null saved leaves the CTA as it was.
        if (saved != null) {
            setCtaEnabled(saved)
        }
        // One reviewed entry is enough to show the review state and hide the review CTA.
        if (prescriptionInfos != null && prescriptionInfos.any { it.isReviewed == true }) {
            showReview()
            hideCtaReview()
        }

        // Visible only for a non-empty list with sent exactly false, so a null sent hides it like
        // a sent one. Resetting expand keeps the first click an expanding step.
        setVisibility(
            if (prescriptionInfos != null && prescriptionInfos.isNotEmpty() && sent != null && !sent) {
                expand = true
                showCollapsedPrescriptions(prescriptionInfos)
                showUnsentState()
                View.VISIBLE
            } else {
                View.GONE
            }
        )

        if (prescriptionInfos != null && prescriptionInfos.any { it.isReviewed == false }) {
            showReviewButton()
        }

        notifyVisibilityChanged()

        // see more / see less click listener
        binding?.seeMoreLayout?.setOnClickListener {
            // Each bind replaces the listener, so clicks toggle the most recently bound list.
            toggleExpand(prescriptionInfos)
        }
    }
}
