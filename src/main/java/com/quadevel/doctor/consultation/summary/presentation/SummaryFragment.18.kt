package com.quadevel.doctor.consultation.summary.presentation

import androidx.lifecycle.Lifecycle
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.analytics.trackDocumentSent
import com.quadevel.doctor.consultation.chat.analytics.AnalyticsUtil
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailFragment
import com.quadevel.doctor.consultation.detail.presentation.model.ToolbarStatus
import com.quadevel.doctor.consultation.doctor.ConsultationEvent
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewListener
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewState
import com.quadevel.doctor.consultation.recommendation.presentation.views.TreatmentNotesAdapter
import com.quadevel.doctor.consultation.summary.domain.TreatmentNotes
import com.quadevel.doctor.consultation.util.DialogUtils
import com.quadevel.doctor.consultation.util.PrescriptionInfoDialogFragment
import com.quadevel.doctor.consultation.waitingscreen.view.TreatmentNotesDetailActivity
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.core.PrescriptionServiceImpl
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.RestLetter
import com.quadevel.eprescription.presentation.compose.AidaConsentComposeFragment
import com.quadevel.eprescription.ui.dialog.CustomConfirmationDialog
import com.quadevel.eprescription.util.Utils
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationOrderItem
import timber.log.Timber
import java.util.ArrayList
import java.util.Locale

class SummaryFragment : BaseSummaryFragment(),
    ConfirmationDialogFragment.Callback, RecommendationViewListener,
    BottomSheetCallback, DoctorNotesUpdationConfirmationBottmSheet.BottomSheetListener,
    TreatmentNotesAdapter.OnItemClickListener,
    RepeatPrescriptionListener {
    /**
     * Id of the consultation whose doctor notes were already auto-sent, guarding against a second
     * auto-send.
     */
    private var autoSentDoctorNotesConsultationId: String? = null
    private var consultationDetail: ConsultationDetail? = null
    private var consultationEvent: ConsultationEvent? = null
    private var consultationId: String? = null
    private var consultationStatus: String? = null
    private var dcCategoryDetail: String? = null
    private var dcTreatmentDetails: String? = null
    private var doctorId: String? = null
    private var doctorName: String? = null
    private var doctorNotesCount: String? = null
    private var doctorSpeciality: String? = null
    private var isHistory = false
    private var isMiniConsultation = false
    private var isPvtPractice = false
    private var localPopupState = false
    private var medErxReviewState: String? = null
    private var miniConsultation = false
    /**
     * Set before a prescription submit and consumed by the next onSubmitPrescription.
     */
    private var pendingErxExplanationText: String? = null
    private var prescriptionInfoList: List<PrescriptionInfo>? = null
    private var prescriptionNotesCount: String? = null
    private var submitNotesListener: BaseSummaryFragment.SubmitNotesListener? = null
    private var treatmentBenefits: ArrayList<String>? = null
    private var type: String = ""

    fun showSendDocToPatientDialog(
        docName: String,
        requestCode: Int,
    ) {
        // Failures to build or show the dialog are only printed. No dialog appears and no
        // request-code result follows.
        try {
            val builder = CustomConfirmationDialog.Builder()
            builder.setTitle(context.getString(R.string.send_doc_to_patient, docName))
            builder.setMessage(context.getString(R.string.send_doc_to_patient_title))
            builder.setPositiveBtnText(context.getString(R.string.agree_and_send))
            builder.setNegativeBtnText(context.getString(R.string.take_over_dialog_cancel))
            builder.setRequestCode(requestCode)
            builder.build(this).show(childFragmentManager, "aida send")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun logDocumentEvent(
        docName: String,
        edit: Boolean,
    ) {
        // Missing doctor or consultation fields are tracked as empty strings.
        trackDocumentSent(
            doctorId ?: "",
            doctorName ?: "",
            consultationId ?: "",
            doctorSpeciality ?: "",
            docName,
            edit,
        )
    }

    /**
     * Logs and tracks a review click on an AIDA summary item
     */
    fun trackAidaSummaryReview(source: String?) {
        Timber.a("[DoctorDocumentJourney] Screen: SummaryFragment | Caller: onAidaSummaryReviewClick | source=$source | consultationId=$consultationId")
        // A review click also refreshes the consultation detail before tracking.
        getSummaryViewModel().getConsultationDetail()
        AnalyticsUtil.trackReviewClick(
            source,
            consultationId,
            "medicine_consultation",
        )
    }

    fun updateFabVisibility() {
        // A null HMO flag counts as non-HMO, and non-HMO users keep whatever FAB visibility they
        // had.
        val isHmo = getSummaryViewModel().getIsHmoUser() ?: false
        // For HMO users, visibility follows empty document state
        if (isHmo) {
            // HMO users see the disabled FAB exactly when the empty-document view is shown. For
            // example, GONE for one means GONE for the other.
            binding.fabAddRecommendationDisabled.visibility =
                binding.aidaEmptyDocument.visibility
        }
    }

    fun openDoctorNotes() {
        submitRecommendation(
            RecommendationType.DOCTOR_NOTES,
        )
    }

    fun setDcCategoryDetail(dcCategoryDetail: String) {
        this.dcCategoryDetail = dcCategoryDetail
    }

    fun setDcTreatmentDetails(dcTreatmentDetails: String) {
        this.dcTreatmentDetails = dcTreatmentDetails
    }

    fun setTreatmentBenefits(treatmentBenefits: ArrayList<String>) {
        this.treatmentBenefits = treatmentBenefits
    }

    /**
     * Handle recommendation click
     *
     * @param recommendationType: RecommendationType Enum
     */
    override fun onReviewClick(recommendationType: RecommendationType) {
        when (recommendationType) {
            RecommendationType.DOCTOR_NOTES -> {
                openDoctorNotes()
            }

            RecommendationType.PRESCRIPTION -> {
                submitRecommendation(
                    RecommendationType.PRESCRIPTION,
                )
            }

            RecommendationType.DOCTOR_REFERRAL -> {
                // Referrals open their item view directly; types not listed here do nothing on
                // review.
                handleRecommendationClick(binding.doctorReferralItemViewForAida)
            }

            else -> {}
        }
    }

    /*
     * Once user clicks on Delete icon on recommendation item - show confirmation dialog
     * @param recommendationType: RecommendationType Enum
     */
    override fun onDeleteClick(recommendationType: RecommendationType) {
        showDeleteConfirmation(recommendationType)
    }

    override fun onSendClick(recommendationType: RecommendationType) {
        if (recommendationType == RecommendationType.REST_LETTER ||
            recommendationType == RecommendationType.LAB_TEST_REFERRAL
        ) {
            // A rest letter or lab referral goes ahead only when notes exist (private practice
            // counts as having them) and at least one notes view is past UNSENT. Otherwise the
            // doctor is asked to add or send notes first.
            if ((
                    isPvtPractice ||
                        binding.doctorNotesView.hasContent() ||
                        binding.doctorNotesViewForAida.hasContent()
                ) &&
                (
                    binding.doctorNotesView.getViewState() != RecommendationViewState.UNSENT ||
                        binding.doctorNotesViewForAida.getViewState() !=
                        RecommendationViewState.UNSENT
                )
            ) {
                Timber.a("recommendationType is rest recommendation or lab test referral")
            } else {
                // Lab referrals get their own prompt. Both prompts report back with request code
                // 12.
                if (recommendationType == RecommendationType.LAB_TEST_REFERRAL)
                    {
                        DialogUtils.showAddDoctorNotesForLabReferralDialog(
                            this,
                            12,
                        )
                        return
                    }
                DialogUtils.showSendDoctorNoteDialog(
                    this,
                    12
                )
                return
            }
        }

        // A health assessment is reloaded rather than confirmed for sending.
        if (recommendationType == RecommendationType.HEALTH_ASSESSMENT) {
            getSummaryViewModel().loadRecommendation(recommendationType)
        } else {
            // When generated documents exist, doctor notes go through the send-document dialog
            // with request code 1029 instead of the normal send confirmation.
            if (recommendationType == RecommendationType.DOCTOR_NOTES && hasAirbenderGeneratedDocuments()) {
                // Reach here when airbender call has generated docs
                val docName = this.context.getString(R.string.doc_notes)
                showSendDocToPatientDialog(
                    docName,
                    1029,
                )
                return
            }

            showSendConfirmationDialog(recommendationType)
        }
    }

    override fun onViewDetailsClick(recommendationType: RecommendationType) {
        // Show prescription info dialog for a mini consultation with a completed AIDA assessment outside history
        if (miniConsultation && isAidaAssessmentCompleted() &&
            !isHistory
        ) {
            // The dialog uses the parent's fragment manager, so it is not tied to this fragment's
            // child stack.
            PrescriptionInfoDialogFragment(prescriptionInfoList, consultationDetail?.patient)
                .show(parentFragmentManager, "PrescriptionInfoDialog")
        } else {
            getSummaryViewModel().handleRecommendation(
                recommendationType,
                miniConsultation,
            )
        }
    }

    /**
     * Refresh toolbar status
     */
    fun refreshToolbarStatus() {
        // The view model decides from type and review state whether the toolbar may change.
        // Otherwise the current status stays.
        if (getSummaryViewModel().shouldUpdateToolbarStatus(type, medErxReviewState)) {
            val consultationStatus: ToolbarStatus.ConsultationStatus =
                getSummaryViewModel().getToolbarConsultationStatus(
                    consultationStatus,
                    doctorNotesCount,
                    prescriptionNotesCount,
                )
            getConsultationDetailToolbarViewModel().statusLiveData.n(
                consultationStatus
            )
        }
    }

    /**
     * The speciality is lower-cased with the ROOT locale, so "Nurse" matches while a null
     * speciality does not.
     */
    fun isAidaGenerationActive() =
        Utils
            .getDoctorSpeciality(context)
            ?.lowercase(Locale.ROOT) == "nurse"

    /**
     * Show top status messaging through the parent fragment
     */
    fun showTopStatusSnackbar(
        parentCallAlreadyTriggered: Boolean,
        isSuccess: Boolean,
        message: String,
    ) {
        // The snackbar is shown only while this fragment is resumed, added, visible and attached.
        // Otherwise the message is dropped with a log line.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            Timber.a(" summary fragment is not in resumed state and visible to show the snackbar")
            return
        }
        if (!(
                this@SummaryFragment.isVisible && this@SummaryFragment.isAdded &&
                    !this@SummaryFragment.isDetached
            )
        ) {
            Timber.a("showTopStatusSnackbar not triggered as summary fragment is not visible or not added or is Detached")
            return
        }

        // When the parent already showed the message, showing it again here would duplicate it.
        // Parents of another type show nothing.
        if (!parentCallAlreadyTriggered) {
            (this.parentFragment as? ConsultationDetailFragment)?.showSnackbar(
                isSuccess,
                message,
            )
        }
    }


    fun hasTreatmentNoteForConsultation(): Boolean {
        // Any state other than Success, such as loading or an error, counts as having no note.
        val response = getSummaryViewModel().getTreatmentNotesRequest().value
        if (response is SummaryViewModel.TreatmentNotesRequest.Success) {
            // Notes for other consultations in the same response are ignored.
            return response.treatmentNotes.find { it.consultationId == consultationId } != null
        }
        return false
    }

    fun isMiniConsultation() : Boolean{
        return isMiniConsultation
    }

    fun onConsultationClosed(fromFlow: Boolean) {
        // An outside close is ignored while the eRx flow runs. The flow itself passes fromFlow =
        // true to get through.
        if (!fromFlow && getSummaryViewModel().isErxFlowInProgress()) {
            Timber.a("[ErxFlow] cid=$consultationId | onConsultationClosed held back, flow in progress")
            return
        }
        Timber.a("[ErxFlow] cid=$consultationId | onConsultationClosed (fromFlow=$fromFlow, status=$consultationStatus, isHistory=$isHistory)")
        Timber.a("PROD_ISSUE_SUMMARY:  consultation status closed")
        consultationEvent = ConsultationEvent.CLOSED
        hideUnsentViews()
        hideTermsAndConditions()
        updateVideoCallVisibility()
        hideAddRecommendationFab()
        // History screens stay open; only a live consultation navigates back to the tab.
        if (!isHistory) {
            Timber.a("erxReview status is $medErxReviewState, consultation status is $consultationStatus, back to inprogress tab")
            // The callback is disabled first so the dispatched back press reaches the next handler
            // instead of this fragment's own callback.
            getBackPressedCallback().isEnabled = false
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    fun onApprovedOnLoad(
        notesState: String?,
        prescriptionState: String?,
        closeConsultation: () -> Unit,
        sendPrescriptionRecommendation: () -> Unit,
        sendRecommendation: () -> Unit,
    ) {
        Timber.a("[ErxFlow] cid=$consultationId | approved on load (notes=$notesState, prescription=$prescriptionState, status=$consultationStatus)")
        // Only one action runs. Closing wins over sending the prescription, and sending the
        // prescription wins over auto-sending the notes.
        if (getSummaryViewModel().shouldCloseConsultationOnApproval(notesState, prescriptionState)) {
            closeConsultation.invoke()
            return
        }
        if (getSummaryViewModel().shouldSendPrescriptionOnApproval(notesState, prescriptionState)) {
            sendPrescriptionRecommendation.invoke()
            return
        }
        if (shouldAutoSendDoctorNotes(notesState)) {
            sendRecommendation.invoke()
        }
    }

    fun RecommendationType.typeName(): String {
        return name
    }

    fun onRecommendedTemplatesReady(
        consultationId: String,
        recommendedTemplates: List<RecommendedTemplate>,
        source: String?,
    ) {
        // Analytics category: a saved prescription wins over notes. With neither, a single space
        // is sent.
        if (!Prescription.getSavedPrescriptions(consultationId).isNullOrEmpty()) {
            AnalyticsUtil.trackSummaryDocumentClick(source, consultationId, "medicine_consultation", "prescription")
        } else if (doctorNotesCount == "1") {
            AnalyticsUtil.trackSummaryDocumentClick(source, consultationId, "medicine_consultation", "note")
        } else {
            AnalyticsUtil.trackSummaryDocumentClick(source, consultationId, "medicine_consultation", " ")
        }
        // For a mini consultation with no popup shown and no review state, submitting needs a
        // notes or prescription count of exactly "1". The flow then hands back to the parent and
        // chat, skipping the general submit.
        if (isMiniConsultation && !localPopupState && medErxReviewState.isNullOrEmpty()) {
            if (doctorNotesCount == "1" || prescriptionNotesCount == "1") {
                submitPrescription(recommendedTemplates, consultationId)
            }
            notifyParentListener()
            AnalyticsUtil.trackScreenSwitch(consultationId, "medicine_consultation", "summary", "chat")
            return
        }
        submitPrescription(recommendedTemplates, consultationId)
    }

    override fun onItemClick(treatmentNote: TreatmentNotes) {
        startActivity(TreatmentNotesDetailActivity.newIntent(requireActivity(), treatmentNote))
    }

    fun onSubmitPrescription(
        savedPrescription: List<PrescriptionInfo>,
        revisedVersion: Int,
        onComplete: (() -> Unit)?,
    ) {
        // The explanation is read and cleared before dispatch, so it is used by one submit only.
        // It is dropped even when no listener is set.
        val pendingErxExplanationText = this.pendingErxExplanationText
        this.pendingErxExplanationText = null
        if (pendingErxExplanationText != null) {
            Timber.a("[ErxExplanation] onSubmitPrescription: erx explanation pending \u2014 routing through chained send, revisedVersion=$revisedVersion")
            submitNotesListener?.onSubmitPrescriptionWithExplanation(
                savedPrescription,
                revisedVersion,
                pendingErxExplanationText,
                onComplete,
            )
        } else {
            Timber.a("[ErxExplanation] onSubmitPrescription: no erx explanation pending \u2014 standard path, revisedVersion=$revisedVersion")
            submitNotesListener?.onSubmitPrescription(savedPrescription, revisedVersion, onComplete)
        }
        // This runs on both paths, after the listener call has been made.
        getSummaryViewModel().onPrescriptionSubmitted()
    }

    fun onSubmitRestLetter(
        letter: RestLetter?,
        revisedVersion: Int,
    ) {
        submitNotesListener?.onSubmitRestLetter(letter, revisedVersion)
    }

    fun showAidaConsentDialog() {
        AidaConsentComposeFragment.newInstance(consultationId, "SOURCE_SUMMARY_FRAGMENT")
            .show(childFragmentManager, PrescriptionServiceImpl.getAidaConsentTag())
    }

    /**
     * Returns true once per consultation when the doctor notes may be sent automatically
     */
    fun shouldAutoSendDoctorNotes(notesState: String?): Boolean {
        // A non-empty notes state means the notes already went through review or sending, so they
        // are never auto-sent again.
        if (!notesState.isNullOrEmpty() || !getSummaryViewModel().isDoctorNotesAutoSendEnabled()) {
            return false
        }
        // While consultationId is null it equals the initial null here, so notes are never
        // auto-sent without an id.
        if (autoSentDoctorNotesConsultationId == consultationId) {
            Timber.a("[ErxFlow] cid=$consultationId | approved auto-send of doctor notes already done, skipping")
            return false
        }
        // Calling this records the id, so the check is not side-effect free. A second call for the
        // same consultation returns false even if the send did not happen.
        autoSentDoctorNotesConsultationId = consultationId
        return true
    }

    /**
     *  Generating a list of template products from the package items of the given order item
     */
    fun getPackageTemplateProducts(
        item: MiniConsultationOrderItem?,
    ): MutableList<RecommendedTemplate.TemplateProduct> {
        // Null order items or null package lists give an empty list.
        val list = mutableListOf<RecommendedTemplate.TemplateProduct>()
        item?.packageItems?.let { packageList ->
            for (i in packageList.indices) {
                val listingItem =
                    RecommendedTemplate.TemplateProduct(
                        packageList[i]?.nameAlias ?: "",
                        packageList[i]?.listingIdAlias ?: "",
                        packageList[i]?.quantityAlias.toString(),
                        "",
                        "1",
                        "",
                        "",
                        "1",
                        packageList[i]?.allowedDosage.isNullOrEmpty().let {
                            if (it) {
                                packageList[i]?.attributes?.allowedDosagesAlias.isNullOrEmpty()
                                    .let { isAttributesDosageEmpty ->
                                        if (isAttributesDosageEmpty) {
                                            ""
                                        } else {
                                            (
                                                packageList[i]?.attributes?.allowedDosagesAlias?.firstOrNull()
                                                    ?: ""
                                            ).also {
                                                Timber.a("picking from getAllowedDosagesForPackageItemAttributes : $it")
                                            }
                                        }
                                    }
                            } else {
                                (packageList[i]?.allowedDosage?.firstOrNull() ?: "").also {
                                    Timber.a("picking from getAllowedDosagesForPackageItem : $it")
                                }
                            }
                        },
                        false,
                        "",
                        true,
                        packageList[i]
                            ?.attributes
                            ?.sellingUnitAlias ?: "",
                        if (packageList[i]?.allowedDosage == null) {
                            packageList[i]
                                ?.attributes
                                ?.allowedDosagesAlias ?: mutableListOf()
                        } else {
                            packageList[i]?.allowedDosage as List<String>
                        },
                        packageList[i]
                            ?.attributes
                            ?.dosageRxAlias ?: "",
                        "package_product",
                    )
                list.add(listingItem)
            }
        }
        return list
    }

    override fun onRepeatEnabledChanged(isEnabled: Boolean) {
        getSummaryViewModel().repeatPrescription(isEnabled)
    }

}
