package com.quadevel.doctor.consultation.summary.presentation

import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.internal.StabilityInferred
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.analytics.AnalyticsUtil
import com.quadevel.doctor.consultation.data.model.network.AidaAssessmentDetail
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationView
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewListener
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewState
import com.quadevel.doctor.consultation.recommendation.presentation.views.TreatmentNotesAdapter
import com.quadevel.doctor.consultation.summary.domain.RecommendationParams
import com.quadevel.doctor.consultation.util.DialogUtils
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfos
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.network.model.DoctorNote
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationOrderItem
import timber.log.Timber

@StabilityInferred(parameters = 0)
class SummaryFragment :
    BaseSummaryFragment(),
    ConfirmationDialogFragment.Callback,
    RecommendationViewListener,
    BottomSheetCallback,
    DoctorNotesUpdationConfirmationBottmSheet.BottomSheetListener,
    TreatmentNotesAdapter.OnItemClickListener,
    RepeatPrescriptionListener {
    private var primaryDiagnosisCode: String = ""
    private var primaryDiagnosisName: String = ""
    private var prescriptionInfoList: List<PrescriptionInfo>? = null

    private lateinit var viewList: List<RecommendationView>
    private var miniConsultation: Boolean = false
    private var isHistory: Boolean = false
    private var isProductRecommendationConsultation = false

    private var consultationId: String? = null
    private var consultationStatus: String? = null
    private var dcConsultationParentCategory: String? = ""
    private var isMiniConsultation = false
    private var aidaAssessmentDetail: AidaAssessmentDetail? = null

    private fun showRestLetterDeleteMessage() {
        // Acts only while the rest letter item is shown, and processes it before the message
        // dialog appears.
        if (binding.restLetterItemView.visibility == View.VISIBLE) {
            processRecommendation(RecommendationType.REST_LETTER)

            DialogUtils.showMessageDialog(
                activity as AppCompatActivity,
                "",
                getString(R.string.rest_recommendation_post_delete_message),
            )
        }
    }

    private fun bindPrescriptionRecommendation(recommendation: Recommendation) {
        if (!isProductRecommendationConsultation) {
            Timber.Forest.a("PROD_ISSUE_SUMMARY:  liveData doctor prescription")
            // Routing into the two prescription views: any AI-generated item sends the whole
            // recommendation to the AIDA view, otherwise a non-empty list goes to the regular
            // view. An empty list is bound to both views here, and the AIDA view is bound a second
            // time by the final else below.
            var prescriptionInfoList = (recommendation.recommendationContent as PrescriptionInfos).prescriptionInfoList
            if (prescriptionInfoList.isEmpty())
            {
                binding.prescriptionViewForAida.bindView(recommendation, isMiniConsultation)
                binding.prescriptionView.bindView(recommendation, isMiniConsultation)
                updateDocsByYouVisibility()
            }
            if (prescriptionInfoList.isNotEmpty() && prescriptionInfoList.any { it.airbenderGeneratedDocuments == true }) {
                binding.prescriptionViewForAida.bindView(recommendation, isMiniConsultation)
            } else if (prescriptionInfoList.isNotEmpty()) {
                binding.prescriptionView.bindView(recommendation, isMiniConsultation)
                updateDocsByYouVisibility()
            } else {
                binding.prescriptionViewForAida.bindView(recommendation, isMiniConsultation)
            }
            if (binding.prescriptionViewForAida.visibility == View.VISIBLE) {
                binding.aidaSuggestedLinearLayout.visibility = View.VISIBLE
            }
            val isAidaGenerationActive = isAidaGenerationActive()
            // Despite its name, this holds the manager's secondary visibility: GONE while AIDA
            // generation is active, VISIBLE otherwise.
            val isAidaEnabled = if (isAidaGenerationActive) View.GONE else View.VISIBLE
            if (binding.prescriptionView.viewState == RecommendationViewState.SENT) {
                binding.prescriptionView.visibility = View.VISIBLE
                updateRecommendationManager(RecommendationType.PRESCRIPTION, View.VISIBLE, isAidaEnabled)
                updateDocsByYouVisibility()
            }
            // Runs after the regular SENT check on purpose: when both views are SENT, the AIDA
            // view wins and the regular view is hidden again.
            if (binding.prescriptionViewForAida.viewState == RecommendationViewState.SENT) {
                binding.prescriptionViewForAida.visibility = View.VISIBLE
                binding.prescriptionView.visibility = View.GONE
                updateRecommendationManager(RecommendationType.PRESCRIPTION, View.VISIBLE, isAidaEnabled)
            }
        }
    }

    private fun observeShouldShowFab() {
        viewModel.shouldShowFab.observe(viewLifecycleOwner) { isSent ->
            if (isSent.not()) {
                hideAddRecommendationFab()
            }
        }
    }

    private fun removeObserversForType(type: RecommendationType) {
        when (type) {
            RecommendationType.DOCTOR_NOTES -> {
                // A null LiveData is skipped by the safe call.
                viewModel.doctorNotesRecommendation
                    ?.removeObservers(viewLifecycleOwner)
            }

            RecommendationType.PRESCRIPTION -> {
                viewModel.prescriptionRecommendation?.removeObservers(viewLifecycleOwner)
            }

            RecommendationType.DOCTOR_REFERRAL -> {
                viewModel.doctorReferralRecommendation?.removeObservers(viewLifecycleOwner)
            }

            RecommendationType.FOLLOW_UP -> {
                viewModel.followUpRecommendation
                    ?.removeObservers(viewLifecycleOwner)
            }

            RecommendationType.REST_LETTER -> {
                viewModel.restLetterRecommendation
                    ?.removeObservers(viewLifecycleOwner)
            }

            RecommendationType.TEST_RECOMMENDATION -> {
                viewModel.testRecommendation?.removeObservers(viewLifecycleOwner)
            }

            RecommendationType.PVT_CONSULTATION_FEE -> {
                viewModel.pvtConsultationFeeRecommendation?.removeObservers(viewLifecycleOwner)
            }

            else -> {
                // Types without a dedicated LiveData, such as lab referral or product
                // recommendation, are only logged; nothing is removed.
                Timber.Forest.a("No type to be used for removeObserver()")
            }
        }
    }

    private fun processAllRecommendations() {
        // Needs viewList to be initialised; reading the lateinit before assignment throws
        // UninitializedPropertyAccessException.
        viewList.forEach { processRecommendation(it.recommendationType) }
    }

    private fun bindProductRecommendation(recommendation: Recommendation) {
        // Runs only for product recommendation consultations, the opposite case to
        // bindPrescriptionRecommendation.
        if (isProductRecommendationConsultation) {
            var prescriptionInfoList = (recommendation.recommendationContent as PrescriptionInfos).prescriptionInfoList
            // Binding must happen before the SENT check, since viewState is read from the bound
            // view.
            binding.productRecommendationItemView.bindView(recommendation, isMiniConsultation)
            updateDocsByYouVisibility()
            if (binding.productRecommendationItemView.viewState == RecommendationViewState.SENT) {
                binding.productRecommendationItemView.visibility = View.VISIBLE
                updateRecommendationManager(
                    RecommendationType.PRODUCT_RECOMMENDATION,
                    View.VISIBLE,
                    if (isAidaGenerationActive()) View.GONE else View.VISIBLE,
                )
                updateDocsByYouVisibility()
            }
        }
    }

    private fun checkDoctorNotesForReferral() {
        // Passes when either notes view is visible and enabled. The product and rest-letter checks
        // below test isValid instead.
        if (binding.doctorNotesView.visibility == View.VISIBLE && binding.doctorNotesView.isEnabled() ||
            binding.doctorNotesViewForAida.visibility == View.VISIBLE && binding.doctorNotesViewForAida.isEnabled()
        ) {
            submitRecommendation(RecommendationType.DOCTOR_REFERRAL)
        } else {
            DialogUtils.showSendRecommendationDialog(
                context,
                this,
                RecommendationType.DOCTOR_REFERRAL,
                1015,
                getString(com.quadevel.qchat.R.string.add_doctor_notes_to_continue_lab_referral),
            )
        }
    }

    private fun observeMedApproval() {
        viewModel.medApprovalResult.observe(viewLifecycleOwner) { observer ->
            when (observer) {
                is SummaryViewModel.ResultMedApproval.Loading -> {
                    Timber.Forest.a("setMedApprovalObserver - Loading")
                }

                is SummaryViewModel.ResultMedApproval.Success -> {
                    handleMedApproval()
                }

                is SummaryViewModel.ResultMedApproval.Error -> {
                    Timber.Forest.a("setMedApprovalObserver - error")
                    ActivityLifecycleCallbacks.showErrorSnackBar(
                        ErrorSnackBar.SnackBarAttributes(
                            getString(R.string.something_went_wrong_error),
                            SummaryFragment::class.java.simpleName,
                            observer.ucError.statusCode,
                            "setMedApprovalObserver(), errorCode: " + "${observer.ucError.code}, errorMessage: ${observer.ucError.message}",
                            ErrorCategory.API_ERROR,
                        ),
                    )
                }
            }
        }
    }

        private fun requestRecommendationForType(
            recommendationType: RecommendationType,
        ) {
            if (recommendationType == RecommendationType.LAB_TEST_REFERRAL) {
                // For lab referrals, a pending "notes edited" flag for this consultation stops the
                // request. The edited-notes flow runs instead, and the referral is not requested
                // on this call.
                val sharedPreferences = requireActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                // The key embeds consultationId; a null id yields a key ending in the literal
                // "null".
                if (sharedPreferences.getBoolean("is_notes_edited$consultationId", false)) {
                    onDoctorNotesEdited()
                    // clear() wipes every key in "MyPreferences", not just this consultation's
                    // flag.
                    editor.clear()
                    editor.apply()
                    return
                }
            }
            viewModel.requestRecommendation(
                RecommendationParams(
                    recommentationType = recommendationType,
                    diagnosisCode = primaryDiagnosisCode,
                    isMiniConsultation = miniConsultation,
                    primaryDiagnosisName = primaryDiagnosisName,
                    miniConsultationDiagnosis = primaryDiagnosisName,
                    null,
                    null,
                    null,
                ),
            )
        }

    private fun checkDoctorNotesForProductRecommendation() {
        // Passes when either the regular or the AIDA notes view is visible and valid; otherwise
        // the user is asked to add a note first.
        if (binding.doctorNotesView.visibility == View.VISIBLE && binding.doctorNotesView.isValid() ||
            binding.doctorNotesViewForAida.visibility == View.VISIBLE && binding.doctorNotesViewForAida.isValid()
        ) {
            submitRecommendation(RecommendationType.PRODUCT_RECOMMENDATION)
        } else {
            DialogUtils.showAddDoctorNoteDialog(
                this,
                11,
                getString(R.string.alert_dialog_add_doctor_note_message_for_product_recommendation),
            )
        }
    }

    private fun handleRejectDialogConfirm(
        fragment: SummaryFragment,
        rejectionReason: String,
        dialog: Dialog,
    ) {
        // Rejection is applied before the tracking call, and the dialog is dismissed last.
        // subStatus is null when no assessment detail is loaded.
        fragment.onRejectConfirmed()
        AnalyticsUtil.trackAidaDraftAction(
            fragment.consultationStatus,
            "reject",
            rejectionReason,
            fragment.consultationId,
            "medicine_consultation",
            fragment.aidaAssessmentDetail?.subStatus,
        )
        dialog.dismiss()
    }

    private fun handleRejectConfirmation(
        fragment: SummaryFragment,
        skipReason: String?,
        isTestRecommendation: Boolean?,
        dialog: Dialog,
        removedPrescriptionLists: List<String>,
    ) {
        fragment.handleApprovalConfirmation(dialog, removedPrescriptionLists, skipReason, isTestRecommendation)
    }

    private fun refreshAllSections(isHistory: Boolean) {
        observeRecommendation(isHistory)
        observeRecommendation2(isHistory)
        observeDoctorNotes(isHistory)
        observeLabReferralNotes(isHistory)
        observeFollowUp(isHistory)
        observeDoctorReferral(isHistory)
        observeViewModelData()
        observeConsultationStatus()
        observeTestRecommendation(isHistory)
        observePvtConsultationFee(isHistory)

    }

        /**
         * True only when ICD is enabled, the type is prescription or lab referral, and neither
         * doctor notes view is valid.
         */
        private fun isRecommendationSendable(type: RecommendationType): Boolean {
        val isPrescriptionOrLabReferral = type == RecommendationType.PRESCRIPTION || type == RecommendationType.LAB_TEST_REFERRAL
        // Both the regular and the AIDA notes views must be invalid; one valid view makes this
        // false.
        val isDoctorNotesInvalid = !binding.doctorNotesView.isValid() && !binding.doctorNotesViewForAida.isValid()
        return isICDEnabled() && isPrescriptionOrLabReferral && isDoctorNotesInvalid
    }

        private fun showAidaGeneratedDraft(
            aidaState: SummaryViewModel.ApiUiState.Generated,
            prescriptionInfos: ArrayList<PrescriptionInfo>,
            doctorNotesRecommendationItem: DoctorNote?,
        ) {
            // Snackbar priority: an HMO user with a referral comes first, then a non-empty
            // prescription list, and otherwise the doctor-notes message. A null isHmoUser or
            // referral counts as false.
            if (viewModel.isHmoUser == true && aidaState.data.consultationNotes.referral?.isNotEmpty() == true) {
                showTopStatusSnackbar(
                    isHistory,
                    true,
                    getString(R.string.aida_generated_draft_with_referral),
                )

            } else if (prescriptionInfos.isNotEmpty()) {
                showTopStatusSnackbar(
                    isHistory,
                    true,
                    getString(R.string.aida_generated_draft),
                )
            } else {
                showTopStatusSnackbar(
                    isHistory,
                    true,
                    getString(R.string.aida_generated_draft_doctor_notes),
                )
            }
            // The draft is saved only when a consultation id is known; a null parent category is
            // sent as an empty string.
            consultationId?.let {
                viewModel.savePrescriptionInfo(it, prescriptionInfos, dcConsultationParentCategory ?: "")
            }
            binding.aidaSuggestedLinearLayout.visibility = View.VISIBLE
            binding.prescriptionViewForAida.bindPrescriptionList(
                prescriptionInfos,
                null,
                null,
            )
            Timber.Forest.a(
                "ERX is generated by aida and displayed , current state - GENERATED",
            )
            binding.aidaDocMessageText.visibility = View.VISIBLE
            // Draft notes are pushed into the notes view only when no profile is selected.
            if(!viewModel.hasProfileSelected()) {
                // apply mutates the existing notesInfo in place and returns it. If the note or its
                // notesInfo is null, the badge value is null and showDoctorNotes receives null.
                var showAidaAidaGenerationBadge = doctorNotesRecommendationItem?.notesInfo?.apply {
                    isReviewed = false
                    val doctorNotesList = aidaState.data.consultationNotes.doctorNote
                    // Takes the first generated note's diagnosis; a null or empty list sets
                    // diagnosis to null.
                    diagnosis = doctorNotesList?.getOrNull(0)?.diagnosis

                }


                showAidaAidaGenerationBadge?.aiGeneratedNotesFlow = true
                showDoctorNotes(doctorNotesRecommendationItem, showAidaAidaGenerationBadge)
            }
        }

        private fun observeFollowUp(isHistory: Boolean) {
            if (Prescription.isFollowUpEnabled()) {
                // With the feature on, follow-up stays hidden while AIDA is active unless the
                // config explicitly allows all recommendations for nurses. A null config also
                // hides it.
                if (isAidaGenerationActive() && getDigitalClinicConfig()?.showAllRecommendationsForNurse != true) {
                    Timber.Forest.a("PROD_ISSUE_SUMMARY:  followup feature flag false")
                    updateRecommendationManager(RecommendationType.FOLLOW_UP, recommendationVisibility = View.GONE)
                    // Returning here means no follow-up observer is ever registered for this view.
                    return
                }
            } else {
                Timber.Forest.a("PROD_ISSUE_SUMMARY:  followup feature flag false")
                updateRecommendationManager(RecommendationType.FOLLOW_UP, recommendationVisibility = View.GONE)
                return
            }
            viewModel.followUpRecommendation?.observe(viewLifecycleOwner) { recommendation ->
                if (isRecordForConsultation(recommendation)) {
                    Timber.Forest.a("PROD_ISSUE_SUMMARY:  liveData doctor followup ")
                    binding.followUpItemView.bindView(
                        recommendation,
                        isHistory = isHistory,
                    )
                    updateDocsByYouVisibility()
                }
            }
        }

        /**
         * Truncates toward zero, e.g. 16dp at density 2.75 gives 44px, and 3dp at density 1.5
         * gives 4px (4.5 truncated).
         */
        private fun dpToPx(i: Int): Int = (i * context.resources.displayMetrics.density).toInt()

        private fun checkDoctorNotesForRestLetter() {
            if (binding.doctorNotesView.visibility == View.VISIBLE && binding.doctorNotesView.isValid() ||
                binding.doctorNotesViewForAida.visibility == View.VISIBLE && binding.doctorNotesViewForAida.isValid()
            ) {
                submitRecommendation(RecommendationType.REST_LETTER)
            } else {
                DialogUtils.showAddDoctorNoteDialog(
                    this,
                    11,
                )
            }
        }

        /**
         * Log text, e.g. "productName=A productKey=k1 productId=7 quantity=2 sellingUnit=strip
         * listingId=L9"; null fields print as "null".
         */
        private fun describePrescriptionInfo(it: PrescriptionInfo) =
            "productName=${it.productName}" +
                " productKey=${it.productKey}" +
                " productId=${it.productId}" +
                " quantity=${it.quantity}" +
                " sellingUnit=${it.sellingUnit}" +
                " listingId=${it.listingId}"

        private fun describeMiniConsultationItem(it: MiniConsultationOrderItem) =
            "name=${it.name}" +
                " listingId=${it.listingId}" +
                " quantity=${it.quantity}" +
                " sellingUnit=${it.sellingUnit}"
}
