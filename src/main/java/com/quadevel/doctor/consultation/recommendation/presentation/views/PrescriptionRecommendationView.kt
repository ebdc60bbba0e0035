/*
 * Shows the prescription recommendation card for a consultation. `bindView` keeps only
 * package-type prescriptions from the newest revise version and works out whether the CTA is
 * enabled. It then passes them to `bindPrescriptions`, which sets review markers, the invalid-eRx
 * message and the card's visibility. A collapsed list shows at most two items, and a see-more
 * toggle switches between two and all of them. `reviewAndSendMode` can replace the CTA text and
 * click action, and `bindRepeatPrescription` renders a Compose card below the CTA.
 */
package com.quadevel.doctor.consultation.recommendation.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.util.Util
import com.quadevel.doctor.consultation.data.model.network.PrescriptionConsultation
import com.quadevel.doctor.consultation.databinding.PrescriptionRecommendationViewBinding
import com.quadevel.doctor.consultation.summary.domain.TreatmentNotes
import com.quadevel.doctor.consultation.summary.presentation.RepeatPrescriptionListener
import com.quadevel.doctor.consultation.summary.presentation.RepeatPrescriptionUiState
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfos
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.util.areAllPrescriptionsSaved
import com.quadevel.eprescription.util.filterPackagesOnly
import timber.log.Timber
import java.util.ArrayList

/**
 * Prescription Recommendation View
 */
class PrescriptionRecommendationView(context: Context, attrs: AttributeSet?) :
    RecommendationView(context, attrs) {

    private var binding: PrescriptionRecommendationViewBinding? = null
    /**
     * True while the list is collapsed, meaning the next see-more tap will expand it. False while
     * every item is shown.
     */
    private var expand = true

    var reviewAndSendMode: Boolean = false
        set(value) {
            field = value
            if (viewState == RecommendationViewState.UNSENT && visibility == VISIBLE) applyReviewAndSend()
        }

    private fun applyReviewAndSend() {
        // Setting the mode to false does not restore the earlier CTA text or click listener.
        if (reviewAndSendMode) {
            val ctaButtonText = resources.getString(R.string.review_and_send)
            setCtaText(ctaButtonText)
            borderView.ctaButton.setOnClickListener {
                recommendationViewListener?.onRecommendationTapped(getRecommendationType())
            }
        }
    }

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
        var prescriptionInfoList: ArrayList<PrescriptionInfo>? = null

        // Filter only package type prescriptions
        val recommendationContent: PrescriptionInfos =
            recommendation?.recommendationContent as PrescriptionInfos

        Timber.d("FEATURE -> Digital Clinic -> HaloSkin PrescriptionRecommendationView.kt -> filterTypePackageForPrescriptionInfo() called")
        // Replaces the recommendation's own list with the package-only list, so
        // `arePrescriptionsSaved` below sees the filtered list.
        recommendationContent.prescriptionInfoList =
            recommendationContent.prescriptionInfoList.filterPackagesOnly()
        // Null when the filtered list is null or empty.
        val latestReviseVersion =
            recommendationContent.prescriptionInfoList?.maxByOrNull { it.reviseVersion }?.reviseVersion


        // Keeps only items of the newest revise version. For versions 1, 2, 2 this keeps both
        // version-2 items. An empty list yields an empty result, and a null list leaves
        // `prescriptionInfoList` null.
        if (recommendationContent.prescriptionInfoList != null) {
            prescriptionInfoList = arrayListOf()
            recommendationContent.prescriptionInfoList?.forEach {
                val version = it.reviseVersion
                if (latestReviseVersion != null && version == latestReviseVersion) {
                    prescriptionInfoList?.add(it)
                }
            }
        }

        val prescriptionStatus: PrescriptionConsultation.ConsultationNotes.Prescription? = null
        if (ctaEnabled == true) {
            // reviewed state
            val reviewed = prescriptionInfoList?.all { it.savedPrescription } ?: true
            bindPrescriptions(prescriptionInfoList, prescriptionStatus, reviewed, erxValid)
        } else {
            // unsent state
            if (prescriptionInfoList != null) {
                // Mark the latest prescriptions as saved
                for (item in prescriptionInfoList) {
                    // Mutates the same objects held in the recommendation's list, so the check
                    // further down counts them as saved. Items of older versions stay as they
                    // were.
                    item.savedPrescription = true
                }
            }
            // Despite its name, this is true when no inactive products are reported.
            val inactivesPrescriptionAvailable = recommendationContent.erxValidityInfo?.containsInactiveProducts?.not()
            // A null or true `containsInactiveProducts` disables the CTA. Otherwise the CTA is
            // enabled only if every item in the filtered list, older versions included, is saved.
            val prescriptionsSaved: Boolean = if (inactivesPrescriptionAvailable != true) {
                false
            } else {
                arePrescriptionsSaved(recommendationContent)
            }

            bindPrescriptions(prescriptionInfoList, prescriptionStatus, prescriptionsSaved, erxValid)
        }
    }

    private fun arePrescriptionsSaved(prescriptionInfos: PrescriptionInfos?): Boolean {
        // A null recommendation or null list counts as saved.
        return prescriptionInfos?.prescriptionInfoList?.areAllPrescriptionsSaved() ?: true
    }

    override fun getRecommendationType(): RecommendationType {
        return RecommendationType.PRESCRIPTION
    }

    fun bindPrescriptions(
        prescriptionInfoList: List<PrescriptionInfo>?,
        prescription: PrescriptionConsultation.ConsultationNotes.Prescription?,
        ctaEnabled: Boolean?,
        erxValid: Boolean? = false,
        note: String? = null
    ) {
        Timber.d("PROD_ISSUE_SUMMARY:  override bind view doctor erx info")
        ctaEnabled?.let { setCtaEnabled(it) }

        if (!prescriptionInfoList.isNullOrEmpty()) {
            // One item with `isReviewed` true is enough to switch to the reviewed look. A null
            // `isReviewed` matches neither this loop nor the later one.
            for (erxPres in prescriptionInfoList) {
                if (erxPres.isReviewed == true) {
                    showReview()
                    hideCtaReview()
                    break
                }
            }
        }
        // The card is shown only for a non-empty list with `erxValid` explicitly false. A null
        // `erxValid` hides it, even though the parameter defaults to false.
        if (!prescriptionInfoList.isNullOrEmpty() && erxValid != null && !erxValid) {
            showCollapsed(prescriptionInfoList)
            binding?.tvErxInvalidMessage?.let {
                // The message appears only for a "not_valid" status whose review status is neither
                // awaiting approval nor "cancelled". A null prescription hides it.
                if ("not_valid" == prescription?.status &&
                    prescription?.erxReviewStatus != "awaiting_erx_approval" &&
                    prescription?.erxReviewStatus != "CANCELLED".lowercase()) {
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            }
            showUnsentState()
            applyReviewAndSend()
            visibility = VISIBLE
        } else visibility = GONE

        if (!prescriptionInfoList.isNullOrEmpty()) {
            for (erxPres in prescriptionInfoList) {
                if (erxPres.isReviewed == false) {
                    showReviewButton()
                    break
                }
            }
        }
        notifyVisibilityChanged()

        // Replaces any earlier listener, so a tap always toggles the latest bound list.
        binding?.seeMoreLayout?.setOnClickListener {
            toggleExpand(prescriptionInfoList)
        }

        // A note that `Util.isValidString` accepts hides the CTA button after everything else has
        // been set.
        if (Util.isValidString(note)) hideCtaButton()
    }

    /**
     * For five items, a collapsed card shows two. A tap shows all five with the "see less" label,
     * and another tap goes back to two.
     */
    private fun toggleExpand(prescriptionInfoList: List<PrescriptionInfo>?) {
        if (!expand) {
            expand = true
            showCollapsed(prescriptionInfoList)
        } else {
            expand = false
            updateSeeMoreLabel(true)
            prescriptionInfoList?.let {
                binding?.prescriptionWidget?.showPrescriptions(it, it.size)
            }
        }
    }

    private fun updateSeeMoreLabel(isExpanded: Boolean) {
        if (isExpanded) {
            binding?.dropDown?.setImageResource(R.drawable.seeless)
            binding?.tvSeeMore?.text = context.getString(R.string.mini_consultation_seeless)
        } else {
            binding?.dropDown?.setImageResource(R.drawable.see_more)
            binding?.tvSeeMore?.text = context.getString(R.string.mini_consultation_seemore)
        }
    }

    private fun showCollapsed(prescriptionInfoList: List<PrescriptionInfo>?) {
        expand = true
        updateSeeMoreLabel(false)
        // One or two items are shown in full with no see-more control. More than two shows the
        // first two plus see-more. An empty list matches no branch, so the widget is left as it
        // was.
        when {
            prescriptionInfoList?.size == 1 -> {
                binding?.prescriptionWidget?.showPrescriptions(prescriptionInfoList, 1)
                setSeeMoreVisibility(View.GONE)
            }
            prescriptionInfoList?.size == 2 -> {
                binding?.prescriptionWidget?.showPrescriptions(prescriptionInfoList, 2)
                setSeeMoreVisibility(View.GONE)

            }
            prescriptionInfoList?.size!! > 2 -> {
                binding?.prescriptionWidget?.showPrescriptions(prescriptionInfoList, 2)
                setSeeMoreVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * The see-more row and its divider are always shown or hidden together.
     */
    fun setSeeMoreVisibility(visibility: Int) {
        binding?.seeMoreLayout?.visibility = visibility
        binding?.divider?.visibility = visibility
    }

    fun bindRepeatPrescription(
        state: RepeatPrescriptionUiState,
        listener: RepeatPrescriptionListener,
        overlay: @Composable () -> Unit
    ) {
        val composeView = borderView.composeBelowCta

        // Content is still set when hidden, so toggling visibility later shows the latest
        // composition.
        composeView.visibility = if (state.isVisible) VISIBLE else GONE

        // Disposes the composition when the hosting view tree's lifecycle is destroyed, not when
        // the view is detached.
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        // The overlay is composed after the card, so it draws on top of it.
        composeView.setContent {
            RepeatPrescriptionCard(state, listener::onRepeatEnabledChanged, listener::onRepeatPrescriptionClicked)
            overlay()
        }
    }

}
