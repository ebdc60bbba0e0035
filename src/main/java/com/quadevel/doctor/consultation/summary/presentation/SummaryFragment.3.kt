package com.quadevel.doctor.consultation.summary.presentation

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.recyclerview.widget.LinearLayoutManager
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.androidcommons.utils.ResourceUtil
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewListener
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewState
import com.quadevel.doctor.consultation.recommendation.presentation.views.TreatmentNotesAdapter
import com.quadevel.doctor.consultation.util.DialogUtils
import com.quadevel.doctor.consultation.util.SafeLinkMovementMethod
import com.quadevel.doctor.consultation.util.TopSpacingItemDecoration
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.PackageItems
import timber.log.Timber

class SummaryFragment : BaseSummaryFragment(),
    ConfirmationDialogFragment.Callback,
    RecommendationViewListener,
    BottomSheetCallback,
    DoctorNotesUpdationConfirmationBottmSheet.BottomSheetListener,
    TreatmentNotesAdapter.OnItemClickListener,
    RepeatPrescriptionListener{

    private var consultationId: String? = null

    lateinit var v: View

    private var consultationDetail: ConsultationDetail? = null
    private var isItemDecorationAddedToTreatmentNotes = false
    /**
     * This is backed by Compose state, so composables that read it recompose when it changes.
     */
    private var showRepeatSheet by mutableStateOf(false)

    private fun isFragmentAttached(): Boolean {
        return isAdded
    }

    interface SummaryUpdateListener {
        fun onAidaStatusChanged(status: String)
        fun onAidaEnabledChanged(aidaEnabled: Boolean?)
        fun onRefreshRequested()
        fun onDocumentSelected(documentScreenType: String)
        fun onSummaryClosed()
    }

    private fun observeTestRecommendation(isTreatmentNotesFlowEnabled: Boolean) {
        getSummaryViewModel().getTestRecommendation()?.observe(viewLifecycleOwner) {
            // The view is updated only for records that pass isRecordForConsultation. The
            // docs-by-you visibility is refreshed after the view so it sees the updated state.
            if (isRecordForConsultation(it)) {
                Timber.a("PROD_ISSUE_SUMMARY:  liveData test recommendation")
                getBinding().testRecommendationItemView.updateView(
                    it,
                    isTreatmentNotesFlowEnabled = isTreatmentNotesFlowEnabled
                )
                updateDocsByYouVisibility()
            }
        }
    }

    private fun updateShowDosageFlag() {
        // This writes a static field on DoctorNotesActivity, so the value is shared beyond this
        // fragment. It becomes null if any link in the chain is null.
        DoctorNotesActivity.showDosageErx = consultationDetail?.consultation?.attributes?.showDosage
    }

    private fun showProductRecommendationDialog(recommendationType: RecommendationType) {
        // The submit-notes prompt only appears when both doctor notes views are still UNSENT. If
        // either one has been sent, it goes straight to the confirmation.
        val shouldShowSubmitNotesBeforeProductSentDialog =
            (getBinding().doctorNotesView.getViewState() == RecommendationViewState.UNSENT
                    && getBinding().doctorNotesViewForAida.getViewState() == RecommendationViewState.UNSENT)
        if (isSubmitNotesBeforeErxConfig() && shouldShowSubmitNotesBeforeProductSentDialog) {
            DialogUtils.showSubmitNotesBeforeErxDialog(
                this,
                getString(R.string.submit_notes_before_product_recommendation)
            )
        } else {
            DialogUtils.showRecommendationDialog(
                context, this, recommendationType, 1032,
                getString(R.string.sure_to_send_product_recommendation)
            )

        }
    }

    private fun getTakeOverFlag(): Boolean? {
        val sharedPreference = getTakeOverPreferences()
        // The key is built per consultation. Kotlin string templates turn a null consultationId
        // into the text "null", so all null ids share one key.
        val key = "pd_take_over" + consultationId
        // This returns null when there are no preferences, and false when the key has never been
        // written.
        return sharedPreference?.getBoolean(key, false)
    }

    private fun showErrorMessage() {
        ErrorUtils.showErrorSnackBar(context, null, null)
    }

    private fun notifyParentListener() {
        // This does nothing when the parent fragment is missing or does not implement
        // SummaryUpdateListener.
        if (parentFragment is SummaryUpdateListener) {
            (parentFragment as SummaryUpdateListener).onRefreshRequested()
        }
    }

    private fun observeTreatmentNotes() {
        getSummaryViewModel().getTreatmentNotesRequest().observe(viewLifecycleOwner) {
            handleTreatmentNotesRequest(this, it)
        }
    }

    private fun setupTermsText() {
        val terms = getString(R.string.terms_and_privacy_policy)
        val termsConditions = SpannableStringBuilder(terms)
        val tnc = getString(R.string.terms)
        // indexOf returns -1 when the terms text does not contain the link text. The span is then
        // skipped rather than set with a negative start.
        val startIndexOfLink = terms.indexOf(tnc)
        val endIndexOfLink = startIndexOfLink + tnc.length
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                openTermsAndConditions()
            }

            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                // Setting the color after super keeps the rest of the default link styling but
                // replaces its color.
                textPaint.color = ResourceUtil.getColor(
                    requireActivity(),
                    com.quadevel.eprescription.R.color.blue_green
                )
            }
        }
        if (startIndexOfLink >= 0) {
            termsConditions.setSpan(
                clickableSpan, startIndexOfLink, endIndexOfLink, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // The privacy link is added whether or not the terms span was found.
        addPrivacyPolicyLink(termsConditions)
        // A transparent highlight stops the whole text from flashing when the link is tapped.
        getBinding().tvTermAndConditionsOnline.highlightColor = Color.TRANSPARENT
        getBinding().tvTermAndConditionsOnline.text = termsConditions
        // A movement method must be set, or the ClickableSpan never receives taps.
        getBinding().tvTermAndConditionsOnline.movementMethod =
            SafeLinkMovementMethod.getInstance()
    }

    private fun showSendConfirmationDialog(recommendationType: RecommendationType) {
        // PRESCRIPTION skips the dialog and confirms directly. Each other branch passes its own
        // number to DialogUtils, and any type not listed here only logs.
        when (recommendationType) {
            RecommendationType.PRESCRIPTION -> {
                confirmSendRecommendation(recommendationType)
            }
            RecommendationType.DOCTOR_NOTES -> {
                DialogUtils.showRecommendationConfirmDialog(
                    this, recommendationType, 1007,
                    getString(com.quadevel.qchat.R.string.dn_confirmation_title),
                    getString(com.quadevel.qchat.R.string.dn_confirmation_message),
                    resources.getString(R.string.yes_send),
                    resources.getString(R.string.alert_close_negative_text)
                )
            }
            RecommendationType.DOCTOR_REFERRAL -> {
                DialogUtils.showRecommendationDialog(
                    context, this, recommendationType, 1013,
                    getString(com.quadevel.qchat.R.string.sure_to_send_doctor_referral)
                )
            }
            RecommendationType.REST_LETTER -> {
                DialogUtils.showRecommendationDialog(
                    context, this, recommendationType, 1016,
                    getString(R.string.sure_to_send_rr)
                )
            }

            RecommendationType.FOLLOW_UP -> {
                DialogUtils.showRecommendationDialog(
                    context, this, recommendationType, 1012,
                    getString(com.quadevel.qchat.R.string.sure_to_send_follow_up)
                )
            }
            RecommendationType.TEST_RECOMMENDATION -> {
                DialogUtils.showRecommendationDialog(
                    context, this, recommendationType, 1018,
                    getString(R.string.sure_to_send_test)
                )
            }
            RecommendationType.LAB_TEST_REFERRAL -> {
                DialogUtils.showRecommendationConfirmDialog(
                    this, recommendationType, 1024,
                    getString(com.quadevel.eprescription.R.string.lab_referral_confirmation_title),
                    getString(com.quadevel.eprescription.R.string.lab_referral_confirmation_message),
                    resources.getString(R.string.yes_send),
                    resources.getString(R.string.alert_close_negative_text)
                )
            }
            RecommendationType.PVT_CONSULTATION_FEE -> {
                DialogUtils.showRecommendationDialog(
                    context,
                    this, recommendationType, 1020,
                    getString(R.string.sure_to_send_pvt_practice)
                )
            }
            RecommendationType.PRODUCT_RECOMMENDATION -> {
                showProductRecommendationDialog(recommendationType)
            }
            else -> {
                Timber.a("No showSendConfirmationDialog to show dialog")
            }
        }
    }

    private fun notifySummaryClosed() {
        if (parentFragment is SummaryUpdateListener) {
            (parentFragment as SummaryUpdateListener).onSummaryClosed()
        }
    }

    private fun handleTreatmentNotesRequest(
        summaryFragment: SummaryFragment,
        treatmentNotesRequest: SummaryViewModel.TreatmentNotesRequest,
    ) {
        when (treatmentNotesRequest) {
            is SummaryViewModel.TreatmentNotesRequest.Loading -> {
                Timber.a("getTreatmentNotes - Loading")
            }

            is SummaryViewModel.TreatmentNotesRequest.Error -> {
                Timber.a("getTreatmentNotes - error")
                // Error shows the same empty state as an empty Success, but it leaves the
                // RecyclerView visibility as it was.
                summaryFragment.getBinding().aidaEmptyDocument.visibility = View.VISIBLE
                summaryFragment.updateFabVisibility()
                summaryFragment.getBinding().emptySummaryScreenLayout.emptyScreenContainer.visibility =
                    View.VISIBLE
            }

            is SummaryViewModel.TreatmentNotesRequest.Success -> {
                Timber.a("getTreatmentNotes - Success")
                if (treatmentNotesRequest.treatmentNotes
                        .isNullOrEmpty()
                ) {
                    summaryFragment.getBinding().aidaEmptyDocument.visibility = View.VISIBLE
                    summaryFragment.updateFabVisibility()
                    summaryFragment.getBinding().emptySummaryScreenLayout.emptyScreenContainer.visibility =
                        View.VISIBLE
                    summaryFragment.getBinding().treatmentNotesRecyclerView.visibility =
                        View.GONE
                } else {
                    summaryFragment.getBinding().emptySummaryScreenLayout.emptyScreenContainer.visibility =
                        View.GONE
                    summaryFragment.getBinding().aidaEmptyDocument.visibility = View.GONE
                    summaryFragment.getBinding().treatmentNotesRecyclerView.visibility =
                        View.VISIBLE
                    summaryFragment.getBinding().summaryContainer.visibility =
                        View.VISIBLE
                    summaryFragment.getBinding().treatmentNotesRecyclerView.layoutManager =
                        LinearLayoutManager(summaryFragment.context)

                    // The spacing decoration must only be added once, 10dp between notes
                    if (!summaryFragment.isItemDecorationAddedToTreatmentNotes) {
                        val density = summaryFragment.resources.displayMetrics.density
                        // The spacing is converted from dp to whole pixels and truncated. For
                        // example, a density of 2.0 gives 20px, and 2.625 gives 26px rather than
                        // 26.25.
                        val item = TopSpacingItemDecoration((10 * density).toInt())
                        summaryFragment.getBinding().treatmentNotesRecyclerView
                            .addItemDecoration(item)
                        // Success can be delivered many times on the same RecyclerView. Each
                        // addItemDecoration call adds another offset, so without this flag the gap
                        // would grow by 10dp on every emission.
                        summaryFragment.isItemDecorationAddedToTreatmentNotes = true
                    }
                    // A new adapter is built for every non-empty Success, so the list always shows
                    // only the latest notes and never merges them with earlier ones.
                    summaryFragment.getBinding().treatmentNotesRecyclerView.adapter =
                        TreatmentNotesAdapter(
                            treatmentNotesRequest.treatmentNotes,
                            summaryFragment
                        )
                    summaryFragment.getBinding().treatmentNotesRecyclerView.adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    @Composable
    private fun ChipsContent(summaryFragment: SummaryFragment) {
        // selectedType is null until the flow emits its first value.
        val selectedType by summaryFragment.getSummaryViewModel().getSelectedDocumentScreenType()
            .collectAsState(initial = null)

        // The order of this list is the display order. Treatment notes, when present, always come
        // before medical documents.
        val chipPairs = mutableListOf<Pair<String, DocumentScreenType>>()

        // The treatment notes chip is only shown for continuous care treatments with the clinic config enabled
        if (summaryFragment.consultationDetail?.consultation?.treatmentDetails?.continuousCareTreatment == true && 
            summaryFragment.getDigitalClinicConfig()?.asyncChatEnabled == true) {
            chipPairs.add(stringResource(R.string.treatment_notes_chip) to DocumentScreenType.TREATMENT_NOTES)
        }

        chipPairs.add(stringResource(R.string.medical_documents_chip) to DocumentScreenType.MEDICAL_DOCUMENTS)

        // This call is in the composable body, so it runs on the first composition and again on
        // every recomposition, including each time selectedType changes.
        summaryFragment.refreshRecommendations()

        MaterialTheme {
            setChipsContent(summaryFragment, selectedType, chipPairs)
        }
    }

    private fun setupEmptyScreenTerms() {
        // This builds the same text and spans as setupTermsText, but puts the result in the
        // empty-screen layout's text view.
        val terms = getString(R.string.terms_and_privacy_policy)
        val termsConditions = SpannableStringBuilder(terms)
        val tnc = getString(R.string.terms)
        val startIndexOfLink = terms.indexOf(tnc)
        val endIndexOfLink = startIndexOfLink + tnc.length
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                openTermsAndConditions()
            }

            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                textPaint.color = ResourceUtil.getColor(
                    requireActivity(),
                    com.quadevel.eprescription.R.color.blue_green
                )
            }

        }
        if (startIndexOfLink >= 0) {
            termsConditions.setSpan(
                clickableSpan, startIndexOfLink, endIndexOfLink, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        addPrivacyPolicyLink(termsConditions)
        getBinding().emptySummaryScreenLayout.tvTermAndConditionsOnlin.highlightColor =
            Color.TRANSPARENT
        getBinding().emptySummaryScreenLayout.tvTermAndConditionsOnlin.text = termsConditions
        getBinding().emptySummaryScreenLayout.tvTermAndConditionsOnlin.movementMethod =
            SafeLinkMovementMethod.getInstance()
    }

    /**
     * A null list gives an empty result. A null item still produces an entry, with quantity 0 and
     * null name, ids and units.
     */
    private fun mapPackageItemsToPrescriptions(packageItems: List<PackageItems?>?): List<PrescriptionInfo> {
        val prescriptionList = mutableListOf<PrescriptionInfo>()

        if (packageItems != null) {
            for (packageItem in packageItems) {
                val prescriptionInfo = PrescriptionInfo()
                prescriptionInfo.productName = packageItem?.name
                prescriptionInfo.listingId = packageItem?.listingId
                // productId and listingId both come from the package item's listingId.
                prescriptionInfo.productId = packageItem?.listingId
                prescriptionInfo.quantity = packageItem?.quantity ?: 0
                prescriptionInfo.sellingUnit = packageItem?.attributes?.sellingUnit
                // Package items get a fixed dosage of 1 unit once, in the selling unit, with empty
                // meal, time and comment labels.
                prescriptionInfo.frequencyValue = 1
                prescriptionInfo.dosageQuantityUnit = packageItem?.attributes?.sellingUnit
                prescriptionInfo.dosageQuantityValue = 1.0
                prescriptionInfo.frequencyMealLabels = ""
                prescriptionInfo.dosageERx = packageItem?.attributes?.dosageRx
                // Item-level allowedDosages take precedence, and attributes are used only when the
                // item-level value is null.
                prescriptionInfo.setAllowedDosages(packageItem?.allowedDosages ?: packageItem?.attributes?.allowedDosages)
                prescriptionInfo.productType = "package_product"
                prescriptionInfo.frequencyTimeLabels = ""
                prescriptionInfo.comments = ""
                prescriptionInfo.available = true

                Timber.a("getSubProductsFromPackage() : getAllowedDosagesForPackageItem() value : "
                        + packageItem?.allowedDosages + ", attributes allowedDosages value : "
                        + packageItem?.attributes?.allowedDosages)

                prescriptionList.add(prescriptionInfo)
            }
        }

        return prescriptionList
    }

}
