package com.quadevel.doctor.consultation.summary.presentation

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.doctor.consultation.chat.analytics.AnalyticsUtil
import com.quadevel.doctor.consultation.data.model.network.AidaAssessmentDetail
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.detail.presentation.model.ToolbarStatus
import com.quadevel.doctor.consultation.doctor.ICDCodesResult
import com.quadevel.doctor.consultation.recommendation.presentation.views.generatingCard
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewListener
import com.quadevel.doctor.consultation.recommendation.presentation.views.TreatmentNotesAdapter
import com.quadevel.doctor.consultation.transporter.TransporterLogger
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.network.model.DoctorNote
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationOrderItem
import timber.log.Timber

class SummaryFragment : BaseSummaryFragment(), ConfirmationDialogFragment.Callback,
    RecommendationViewListener, BottomSheetCallback, DoctorNotesUpdationConfirmationBottmSheet.BottomSheetListener,
    TreatmentNotesAdapter.OnItemClickListener, RepeatPrescriptionListener {
    
    private var consultationDetail: ConsultationDetail? = null
    private var doctorNotesCount: String? = null
    private var prescriptionNotesCount: String? = null
    private var treatmentId: String? = null
    private var medErxReviewState: String? = null
    private var medicineOrderItems: List<MiniConsultationOrderItem>? = null
    private var consultationStatus: String? = null
    private var consultationId: String? = null
    private var sendPresManually: Boolean = false
    private var rejectionNoteSendAgain: Boolean = false
    private var isDcTreatmentNoteChipSelected: Boolean = false
    private var isMiniConsultation: Boolean = false
    private var miniConsultation: Boolean = false
    private var rejectionCase: Boolean = false
    private var medErxRejectionReason: String? = null
    private var reviewRejectionReason: String? = null
    private var isHistory: Boolean = false
    private val enableAcceptRejectPrescriptionButton = mutableStateOf(true)
    private var medicineReviewPopupActionType: String? = null
    private var addRecommendationBottomSheet: AddRecommendationBottomSheet? = null
    private var aidaAssessmentDetail: AidaAssessmentDetail? = null
    private var erxBottomSheetComposeView: ComposeView? = null

    /**
     * Order matters: an in-progress erx flow wins, then an eligible legacy close hands over to
     * resumeErxFlow, and only otherwise does the legacy path below track analytics and close.
     */
    private fun onLoadLegacyClose(medicinePurchaseList: List<MiniConsultationOrderItem>) {
        if (getSummaryViewModel().isErxFlowInProgress()) {
            Timber.d("[ErxFlow] cid=$consultationId | on-load close skipped, flow in progress")
            return
        }
        if (getSummaryViewModel().isLegacyCloseEligible(consultationStatus, isHistory, sendPresManually)) {
            getSummaryViewModel().resumeErxFlow()
            return
        }
        Timber.d("medErxReviewState is APPROVED and doctorNotesCount and prescriptionNotesCount is 1")
        Timber.d("[ErxFlow] cid=$consultationId | on-load legacy close path (status=$consultationStatus, sendPresManually=$sendPresManually)")
        AnalyticsUtil.trackPrescriptionConfirmedWithDefaults(
            consultationId,
            "medicine_consultation",
            AnalyticsUtil.quantitiesSummary(buildPrescriptionInfos(medicinePurchaseList))
        )
        // Closing needs both a completed status and an automatic send. The summary is reopened on
        // the next line either way.
        if (getSummaryViewModel().isCompleted(consultationStatus) && !sendPresManually) {
            Timber.d("medErxReviewState is ACCEPTED consultationStatus: $consultationStatus call close consultation")
            getSummaryViewModel().closeConsultation()
        }
        Timber.d("medErxReviewState is ACCEPTED consultationStatus: $consultationStatus back to inprogress screen")
        reopenSummary()
    }

    private fun applyIcdAndSaveNotes(
        fragment: SummaryFragment,
        updatedNotesInfo: NotesInfo,
        rawNotes: DoctorNote,
        icdCodes: List<String>,
        icdCodesResult: ICDCodesResult?
    ) {
        // The diagnosis is replaced only when an ICD result exists. The !! makes a null from
        // buildDiagnosisInfo throw here instead of clearing the diagnosis.
        icdCodesResult?.let {
            updatedNotesInfo.icdDiagnosis =
                fragment.getSummaryViewModel().buildDiagnosisInfo(rawNotes, icdCodes, it)!!
        }
        // Saving is skipped without a consultation id, but the view below is still bound with the
        // updated notes.
        fragment.consultationId?.let { id ->
            fragment.getSummaryViewModel().saveNotesInfo(id, updatedNotesInfo)
        }
        fragment.binding.doctorNotesViewForAida.bindWithDefaults(updatedNotesInfo)
    }

    private fun autoSendOnApprovedNotes(fragment: SummaryFragment) {
        Timber.d("Doctor note count : ${fragment.doctorNotesCount} and isCompleteRecommendation : ${fragment.getSummaryViewModel().isSummaryReady()}")
        TransporterLogger.getInstance().logDoctorNotes(
            "summary medicine", fragment.consultationId ?: "",
            "auto send on erx review APPROVED | doctorNotesCount=${fragment.doctorNotesCount} | prescriptionNotesCount=${fragment.prescriptionNotesCount} | status=${fragment.consultationStatus} | ${TransporterLogger.describeNotesInfo(fragment.getSummaryViewModel().getNotesInfo())}"
        )
        fragment.sendRecommendation(RecommendationType.DOCTOR_NOTES, -1)
    }

    private fun onRecommendationViewClicked(fragment: SummaryFragment, clickedView: View) {
        fragment.handleRecommendationClick(clickedView)
    }

    // Adds a Compose host for the erx explanation bottom sheet to the CoordinatorLayout root.
    private fun setupErxBottomSheetComposeView(view: View) {
        // DisposeOnViewTreeLifecycleDestroyed keeps the composition until the fragment's view
        // lifecycle is destroyed, not merely until the view is detached.
        val composeView = ComposeView(requireContext()).apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent { erxBottomSheetContent(this@SummaryFragment) }
        }
        // The reference is kept even when the root is not a CoordinatorLayout. In that case the
        // view is never attached and the sheet does not render.
        erxBottomSheetComposeView = composeView
        (view as? CoordinatorLayout)?.addView(composeView)
    }

    private fun buildMiniConsultationTemplates(medicinePurchaseList: List<MiniConsultationOrderItem>?): List<RecommendedTemplate> {
        val templates = mutableListOf<RecommendedTemplate>()

        val templateTitle = getString(com.quadevel.doctor.consultation.R.string.mini_consultation_template_title)

        appendRecommendedTemplates(medicinePurchaseList, templates)
        val templateProducts = arrayListOf<RecommendedTemplate.TemplateProduct>().apply {
            medicinePurchaseList?.forEach { product ->
                addTemplateProduct(product, this, getPackageFrequencyUnit(product))
            }
        }
        // This template is added after those from appendRecommendedTemplates, so it is always last
        // in the list.
        templates.add(
            RecommendedTemplate(
                12,
                templateTitle,
                "MINI_CONSULTATION",
                false,
                templateProducts
            )
        )

        return templates
    }

    private fun dismissAddRecommendationSheet() {
        // dismissAllowingStateLoss avoids an IllegalStateException after state is saved. Clearing
        // the field makes repeated calls no-ops.
        addRecommendationBottomSheet?.dismissAllowingStateLoss()
        addRecommendationBottomSheet = null
    }

    private fun handleApiUiState(state: SummaryViewModel.ApiUiState) {
        when (state) {
            is SummaryViewModel.ApiUiState.Generated -> handleAidaGenerated(state)
            is SummaryViewModel.ApiUiState.Requested -> showAidaRequestedState(state)
            is SummaryViewModel.ApiUiState.Cancelled -> {
                resetAidaGenerationState()
                // Generated AIDA content is kept if either view is showing. The card and empty
                // state change only when both are hidden.
                if (binding.doctorNotesViewForAida.visibility != View.VISIBLE &&
                    binding.prescriptionViewForAida.visibility != View.VISIBLE
                ) {
                    binding.aidaGenerationCard.visibility = View.GONE
                    updateEmptyState()
                    showAddRecommendationButton()
                }
            }
            is SummaryViewModel.ApiUiState.CancelledErx -> {
                showAddRecommendationButton()
                binding.aidaDocMessageText.visibility = View.VISIBLE
            }
            is SummaryViewModel.ApiUiState.MaxAttemptsError -> {
                showAidaSuggestions()
                binding.aidaDocMessageText.visibility = View.GONE
                showAidaErrorState(AidaErrorType.MAX_ATTEMPTS)
                showAddRecommendationButton()
            }
            is SummaryViewModel.ApiUiState.NoSuitableMedsError -> {
                showAidaSuggestions()
                if (hasAirbenderGeneratedDocuments()) {
                    binding.aidaDocMessageText.visibility = View.VISIBLE
                } else {
                    binding.aidaDocMessageText.visibility = View.GONE
                }
                showAidaErrorState(AidaErrorType.NO_SUITABLE_MEDS)
            }
            is SummaryViewModel.ApiUiState.NotEnoughContextError -> {
                showAidaSuggestions()
                binding.aidaDocMessageText.visibility = View.GONE
                showAidaErrorState(AidaErrorType.NOT_ENOUGH_CONTEXT)
            }
            is SummaryViewModel.ApiUiState.Error -> {
                showAidaSuggestions()
                binding.aidaDocMessageText.visibility = View.GONE
                showTopStatusSnackbar(isHistory, false,
                    getString(com.quadevel.doctor.consultation.R.string.aida_generate_error))
                showAddRecommendationButton()
            }
            is SummaryViewModel.ApiUiState.NoConsentError -> {
                showAidaErrorState(AidaErrorType.NO_CONSENT)
            }
            else -> {}
        }
    }

    private fun handleRejectedMedErx() {
        Timber.d("medErxReviewState is REJECTED, consultationStatus: $consultationStatus")
        // When the flag is set, the consultation moves forward and the summary reopens. Otherwise
        // fresh doctor notes are requested with the rejection reason.
        if (getSummaryViewModel().isFlagSet(doctorNotesCount)) {
            if (getSummaryViewModel().canCompleteConsultation(consultationStatus, rejectionCase)){
                Timber.d("medErxReviewState is REJECTED consultationStatus: $consultationStatus call complete consultation")
                getSummaryViewModel().completeConsultation(isMiniConsultation)
            } else if (getSummaryViewModel().canCloseConsultation(consultationStatus, rejectionNoteSendAgain)) {
                Timber.d("medErxReviewState is REJECTED consultationStatus: $consultationStatus call close consultation")
                getSummaryViewModel().closeConsultation()
            }
            Timber.d("medErxReviewState is REJECTED consultationStatus: $consultationStatus back to inprogress screen")
            // The toolbar shows "closed" even when neither complete nor close was called above.
            getConsultationDetailToolbarViewModel().toolbarStatus.value = ToolbarStatus.ConsultationStatus("closed")
            // The summary reopens 500 ms later on the main thread, after the toolbar update above.
            Handler(Looper.getMainLooper()).postDelayed({ reopenSummaryScreen(this) }, 500)
        } else {
            medicineReviewPopupActionType = "rejected"
            AnalyticsUtil.trackRejectNoteConfirmed(
                consultationId,
                "medicine_consultation",
                reviewRejectionReason,
                if (aidaAssessmentDetail?.status.equals("completed")) "Yes" else "No",
                if (aidaAssessmentDetail?.subStatus.equals("aida_rejected")) "approved" else "rejected"
            )
            getSummaryViewModel().requestRecommendation(RecommendationType.DOCTOR_NOTES, isMiniConsultation, false, medErxRejectionReason)
            // canCloseConsultation reads this on the next rejected pass. A second rejection can
            // then close instead of asking for notes again.
            rejectionNoteSendAgain = true
            Timber.d("medErxReviewState is REJECTED consultationStatus: $consultationStatus notes api call")
        }
    }

    @Composable
    private fun aidaDraftCardContent(fragment: SummaryFragment) {
        val summaryViewModel: SummaryViewModel = fragment.getSummaryViewModel()
        generatingCard(summaryViewModel) {
            startRecommendationFlow(fragment)
        }
    }

    private fun onRecommendationViewClickedAlt(fragment: SummaryFragment, clickedView: View) {
        fragment.handleRecommendationClick(clickedView)
    }

    // Shows the erx explanation bottom sheet while its state is not Idle.
    @Composable
    private fun erxBottomSheetContent(fragment: SummaryFragment) {
        val erxState = fragment.getSummaryViewModel().erxExplanationState.collectAsState()
        if (currentErxExplanationState(erxState) !is SummaryViewModel.ErxExplanationState.Idle) {
            // The sheet cannot be dismissed by the user. Tap-outside does nothing, back press is
            // off, and hiding is refused through confirmValueChange. It leaves only when the state
            // returns to Idle.
            ModalBottomSheet(
                onDismissRequest = { noOpUnit() },
                sheetState = rememberModalBottomSheetState(
                    skipPartiallyExpanded = true,
                    confirmValueChange = { isSheetNotHidden(it) }
                ),
                containerColor = Color.Transparent,
                properties = ModalBottomSheetProperties(
                    shouldDismissOnBackPress = false
                )
            ) {
                renderErxBottomSheet(fragment, erxState, this)
            }
        }
    }

    private fun checkNotesBeforeApproval() {
        getSummaryViewModel().validateNotesForApproval(
            doctorNotesCount,
            prescriptionNotesCount,
            { notifyApproveRejectPopup(this) },
            { logMedErxReviewSkipped(this) }
        )
    }

    private fun dismissInsuranceBenefitsSheet() {
        (childFragmentManager.findFragmentByTag("InsuranceBenefits") as? AddRecommendationBottomSheet)
            ?.dismissAllowingStateLoss()
    }

    private fun handleApprovalConfirmation(
        medicineConfirmationLayoutDialog: Dialog,
        modifiedPrescriptionMedicineIds: List<String>,
        upsellMedicine: String,
        isNotesConfirmationEnabled: Boolean?,
    ) {
        // Without a consultation id nothing is submitted or tracked, but the dialog below is still
        // dismissed.
        consultationId?.let {
            getSummaryViewModel().submitApprovedNotes(it, modifiedPrescriptionMedicineIds = modifiedPrescriptionMedicineIds)
            medicineReviewPopupActionType = "approved"
            AnalyticsUtil.trackMedicineIssuedWithDefaults(
                consultationStatus,
                "approve",
                upsellMedicine,
                consultationId,
                "medicine_consultation",
                aidaAssessmentDetail?.subStatus
            )
        }

        // Mini consultations only lock the buttons when not taken over or when AIDA was terminated.
        if (miniConsultation && (getTakeOverFlag() == false || aidaAssessmentDetail?.status.equals("terminated"))) {
            // A null setting counts as disabled, so the buttons stay enabled.
            if (isNotesConfirmationEnabled == true) {
                showNoActionSnackbar()
                enableAcceptRejectPrescriptionButton.value = false
                // The back callback is enabled while the buttons are disabled, so back presses are
                // intercepted during the lock.
                backPressedCallback.isEnabled = isAcceptRejectButtonDisabled()
            }
        }

        medicineConfirmationLayoutDialog.dismiss()
    }

    private fun reopenSummaryScreen(fragment: SummaryFragment) {
        fragment.reopenSummary()
    }

    private fun startRecommendationFlow(fragment: SummaryFragment) {
        when {
            // Checks run in order. A missing profile maps to DOCTOR_NOTES before the HMO check.
            // Non-HMO users with a profile get PRESCRIPTION.
            !fragment.getSummaryViewModel().hasProfileSelected() -> {
                fragment.showCancelDialog(RecommendationType.DOCTOR_NOTES)
            }
            fragment.getSummaryViewModel().getIsHmoUser() == true -> {
                fragment.showCancelDialog(RecommendationType.DOCTOR_REFERRAL)
            }
            else -> {
                fragment.showCancelDialog(RecommendationType.PRESCRIPTION)
            }
        }
    }

    private fun onRecommendationViewClickedExtra(fragment: SummaryFragment, clickedView: View) {
        fragment.handleRecommendationClick(clickedView)
    }

    /**
     * Reading .value here during composition makes the caller recompose on every state change.
     */
    private fun currentErxExplanationState(
        erxState: State<SummaryViewModel.ErxExplanationState>,
    ): SummaryViewModel.ErxExplanationState = erxState.value

    private fun notifyApproveRejectPopup(fragment: SummaryFragment) {
        fragment.showMedicineApprovalPopup(fragment.medicineOrderItems, "summary_tab")
        Timber.d("medErxReviewState is ${fragment.medErxReviewState} and show approve/reject popup")
    }

    private fun clearNotesEditedPref() {
        val sharedPrefs = requireActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        val editor = sharedPrefs.edit()
        // The key is per consultation; a null id becomes the literal text "null" in the key, e.g.
        // "is_notes_editednull".
        val key = "is_notes_edited$consultationId"

        // The edited flag is left untouched while lab referral notes are still unsent.
        if (!isLabReferralNotesUnsent()) {
            editor.putBoolean(key, false)
            editor.apply()
        }
    }

    private fun onRecommendationSuccess(type: RecommendationType) {
        if (type == RecommendationType.PRESCRIPTION) {
            // This logs at error level on every prescription success, whether or not the flow is
            // in progress.
            Timber.e("[ErxFlow] cid=$consultationId | success arrived with fragment detached (inProgress=${getSummaryViewModel().isErxFlowInProgress()})")
        }
        // Only a prescription success during an active erx flow advances the card step. Other
        // types are ignored.
        if (type == RecommendationType.PRESCRIPTION && getSummaryViewModel().isErxFlowInProgress()) {
            getSummaryViewModel().onPrescriptionCardStepDone()
        }
    }

    private fun showDocumentScreen(recommendationType: DocumentScreenType) {
        when (recommendationType) {
            DocumentScreenType.TREATMENT_NOTES -> {
                isDcTreatmentNoteChipSelected = true

                // Treatment-notes mode loads the notes and hides every other document view. None
                // of them are re-shown directly in the MEDICAL_DOCUMENTS branch.
                getSummaryViewModel().getTreatmentNotes2(treatmentId)
                binding.followUpItemView.visibility = View.GONE
                binding.doctorReferralItemView.visibility = View.GONE
                binding.doctorNotesView.visibility = View.GONE
                binding.doctorLabReferralNotesView.visibility = View.GONE
                binding.prescriptionView.visibility = View.GONE
                binding.productRecommendationItemView.visibility = View.GONE
                binding.restLetterItemView.visibility = View.GONE
                binding.healthAssessmentItemView.visibility = View.GONE
                binding.testRecommendationItemView.visibility = View.GONE
                binding.pvtPracticeConsultationFeeItemView.visibility = View.GONE

                observeTreatmentNotes()
            }

            DocumentScreenType.MEDICAL_DOCUMENTS -> {
                isDcTreatmentNoteChipSelected = false
                binding.treatmentNotesRecyclerView.visibility = View.GONE
                // The submitted UI is rebuilt only when the consultation has notes; otherwise the
                // current views are left as they are.
                if (!isNotesEmpty(consultationDetail)) {
                    setUpSubmittedUi(consultationDetail)
                }
                updateTreatmentNoteChipState(isDcTreatmentNoteChipSelected)
                observePrescriptionRecommendation()
                observeRecommendations()
            }
        }
    }

}
