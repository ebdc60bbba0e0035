package com.quadevel.doctor.consultation.summary.presentation

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.analytics.trackAidaDocumentGenerated
import com.quadevel.doctor.consultation.chat.analytics.AnalyticsUtil
import com.quadevel.doctor.consultation.data.model.network.AidaAssessmentDetail
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.detail.presentation.model.ToolbarStatus
import com.quadevel.doctor.consultation.doctorConsultationSettings
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewListener
import com.quadevel.doctor.consultation.recommendation.presentation.views.TreatmentNotesAdapter
import com.quadevel.doctor.consultation.summary.model.DocumentGenerationState
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.data.source.remote.ICDUtils
import com.quadevel.eprescription.data.source.remote.ProductRisk
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.network.model.DoctorNote
import com.quadevel.eprescription.presentation.compose.MedicineValidityBottomSheetContent
import com.quadevel.eprescription.presentation.compose.ValiditySheetStyle
import com.quadevel.eprescription.presentation.compose.buildExpiryItems
import com.quadevel.eprescription.presentation.compose.buildRedeemItems
import com.quadevel.eprescription.presentation.compose.iterSheetTopShape
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationOrderItem
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationProductRisk
import timber.log.Timber

class SummaryFragment : BaseSummaryFragment(),
    ConfirmationDialogFragment.Callback,
    RecommendationViewListener, BottomSheetCallback,
    DoctorNotesUpdationConfirmationBottmSheet.BottomSheetListener, TreatmentNotesAdapter.OnItemClickListener,
    RepeatPrescriptionListener {

    private var primaryDiagnosisName: String = ""
    private var consultationId: String? = null
    private var roomId: String? = null
    private var aidaAssessmentDetail: AidaAssessmentDetail? = null
    private var consultationDetail: ConsultationDetail? = null
    private var doctorId: String? = null
    private var doctorName: String? = null
    private var doctorNotesCount: String? = null
    private var doctorSpeciality: String? = null
    private var isHistory: Boolean = false
    private var medErxReviewState: String? = null
    private var miniConsultation: Boolean = false
    private var prescriptionInfoList: List<PrescriptionInfo>? = null
    private var prescriptionNotesCount: String? = null
    private var aidaEnabled: Boolean = doctorConsultationSettings().isAidaEnabled()
    private var aiDocumentGenerationConsent = doctorConsultationSettings().hasAiDocumentGenerationConsent()

    @Composable
    private fun RepeatPrescriptionSheet(state: RepeatPrescriptionUiState) {
        // Both the fragment flag and the state must allow it. Dismissing clears only the flag.
        if (!showRepeatSheet || !state.isVisible) return
        // Skipping the partial state makes the sheet open fully expanded.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        val expiryItems = buildExpiryItems(resources)
        val redeemItems = buildRedeemItems(resources)
        ModalBottomSheet(
            onDismissRequest = { showRepeatSheet = false },
            sheetState = sheetState,
            shape = iterSheetTopShape,
            containerColor = Color.White,
            dragHandle = {
                Surface(
                    modifier = Modifier.padding(vertical = 12.dp),
                    color = OutlineGrey.copy(alpha = 0.5f),
                    shape = RoundedCornerShape(2.dp),
                ) {
                    // This sets the drag handle to a 32 by 4 dp pill.
                    Box(modifier = Modifier.size(width = 32.dp, height = 4.dp))
                }
            },
        ) {
            MedicineValidityBottomSheetContent(
                expiryItems = expiryItems,
                redeemItems = redeemItems,
                // Expiry values are given in days, the sheet state keeps months
                initialExpiryItem = expiryItems.firstOrNull {
                    it.expireTimeValue == (state.months * 30).toString()
                },
                initialRedeemItem = redeemItems.firstOrNull {
                    // Selection is matched by string, so an iterCount with no matching item leaves
                    // nothing preselected.
                    it.maxRedeemCountValue == state.iterCount.toString()
                },
                onSave = { expiryItem, redeemItem ->
                    val repeatRxDurationInDays = expiryItem?.expireTimeValue
                        ?.toIntOrNull()?.let { it / 30 }
                    val numOfRepeatRxAllowed = redeemItem?.maxRedeemCountValue?.toIntOrNull()
                    if (repeatRxDurationInDays != null && repeatRxDurationInDays > 0 &&
                        numOfRepeatRxAllowed != null && numOfRepeatRxAllowed > 0
                    ) {
                        summaryViewModel.requestRepeatRx(
                            repeatRxDurationInDays = repeatRxDurationInDays,
                            numOfRepeatRxAllowed = numOfRepeatRxAllowed,
                        )
                    }
                    showRepeatSheet = false
                },
                titleRes = R.string.repeat_prescription_title,
                validityDurationRes = R.string.repeat_prescription_validity_duration,
                rxIterationRes = R.string.repeat_prescription_rx_iteration,
                saveRes = R.string.repeat_prescription_save,
                style = ValiditySheetStyle.ITER,
            )
        }
    }

    private fun applyPrimaryDiagnosis(diagnosisCode: DiagnosisCode, notesInfo: DoctorNote,
        newDiagnosisCodes: List<String>, selectedDiagnosisCodes: MutableList<DiagnosisCode>)  {
        // A code matching the primary external id is applied to notesInfo in place and not added
        // to the selected list, even if it is also among newDiagnosisCodes.
        if (diagnosisCode.external_id == notesInfo.externalId) {
            notesInfo.diagnosisCode = diagnosisCode
            primaryDiagnosisName = ICDUtils.getDiagnosisDescription(context, diagnosisCode)
        } else if (newDiagnosisCodes.contains(diagnosisCode.external_id)) {
            selectedDiagnosisCodes.add(diagnosisCode)
        }
    }

    private fun syncAidaDocumentState(isReferralDraftGenerated: Boolean) {
        // A null isHmoUser counts as non-HMO and starts the prescription session. An HMO user
        // whose referral draft already exists starts no session at all.
        if (summaryViewModel.isHmoUser == true && !isReferralDraftGenerated) {
            summaryViewModel.startReferralSession()
        } else if (summaryViewModel.isHmoUser != true) {
            summaryViewModel.startPrescriptionSession()
        }
        // The message is shown in every branch, including when no session was started.
        binding.aidaDocMessageText.visibility = View.VISIBLE
    }

    private fun handleApprovedNotes(prescription: List<MiniConsultationOrderItem>) {
        consultationDetailToolbarViewModel.statusLiveData.value =
            ToolbarStatus.ConsultationStatus("approved")
        handleApprovedOnLoad(
            doctorNotesCount,
            prescriptionNotesCount,
            closeConsultation = { onLoadLegacyClose(prescription) },
            sendPrescriptionRecommendation = { handleSavedDraftReload() },
            sendRecommendation = { autoSendOnApprovedNotes(this) },
        )
    }
    private fun handleNotesApiSuccess(state: SummaryViewModel.ResultRecommendation.Success) {
        Timber.d("AIDA PD: Notes Api Success observe")
        // Submission is logged only for prescriptions.
        if (state.type == RecommendationType.PRESCRIPTION) {
            Prescription.logSubmission(consultationId)
        }
        showRecommendationResult(
            type = state.type,
            recommendation = state.recommendation,
            response = state.response,
            isRevised = state.isRevised,
        )

        // A null status compares as not equal, so it yields "No".
        val aidaType = if (aidaAssessmentDetail?.status.equals("completed")) "Yes" else "No"
        // A null subStatus compares as not equal, so it yields "rejected".
        val aidaEligibility = if (aidaAssessmentDetail?.subStatus.equals("aida_rejected")) "approved" else "rejected"

        if (miniConsultation && state.type == RecommendationType.DOCTOR_NOTES && summaryViewModel.isSummaryReady()) {
            // The prescription is submitted right after the notes only when a review state is
            // present. doctorNotesCount is then forced to "1".
            if (!medErxReviewState.isNullOrEmpty()) {
                doctorNotesCount = "1"
                AnalyticsUtil.trackApproveNoteConfirmed(
                    consultationId = consultationId,
                    consultationType = "medicine_consultation",
                    aida_type = aidaType,
                    aida_eligibility = aidaEligibility
                )
                submitRecommendation(RecommendationType.PRESCRIPTION)
            }
        }
        // This is a separate check rather than an else branch, so it runs even when the block
        // above has already submitted a prescription.
        if (aidaEnabled && miniConsultation
            && summaryViewModel.isDoctorNotedCompletedForAida() && !summaryViewModel.hasPendingPrescription()) {
            Timber.d("AIDA PD: Notes Api for Prescription")
            val delay = DoctorConsultationConfig.requireInstance().notesPrescriptionDelayDuration
            Timber.d("[ErxFlow] cid=$consultationId | AIDA eRx send scheduled in ${delay}ms")
            // The callback is posted on the main looper with no reference kept, so nothing here
            // can cancel it. The log records isAdded because the callback can fire after the
            // fragment has been detached.
            Handler(Looper.getMainLooper()).postDelayed({
                Timber.d("[ErxFlow] cid=$consultationId | AIDA eRx send firing (added=$isAdded)")
                // A null prescriptionInfoList is passed on as null; otherwise a mutable copy of
                // the list is sent.
                submitRecommendationDefaults(RecommendationType.PRESCRIPTION, overrideDosage = -1, aidaIntegrationEnabled = aidaEnabled, prescriptionInfoList = prescriptionInfoList?.toMutableList())
            }, delay)
            AnalyticsUtil.trackApproveNoteConfirmed(
                consultationId = consultationId,
                consultationType = "medicine_consultation",
                aida_type = aidaType,
                aida_eligibility = aidaEligibility
            )
        }
    }

    private fun onRecommendationViewClick(view: View) = handleRecommendationClick(view)

    private fun setupAidaEmptyDocumentView() {
        binding.aidaEmptyDocument.setContent {
            AidaEmptyDocument(
                summaryViewModel = summaryViewModel,
                onClick = {
                    val doctorId = doctorId ?: ""
                    val doctorName = doctorName ?: ""
                    val consultationId = consultationId ?: ""
                    val doctorSpeciality = doctorSpeciality ?: ""
                    trackAidaDocumentGenerated(doctorId, doctorName, consultationId, doctorSpeciality, aidaEnabled)
                    if (!aiDocumentGenerationConsent) {
                        showAidaConsentDialog()
                    } else {
                        // When consultationDetail is null, no snackbar or request is made, but the
                        // layout below still switches to the generation view.
                        consultationDetail?.let { detail ->
                            showTopStatusSnackbar(
                                isHistory = isHistory,
                                isApproved = true,
                                message = getString(R.string.aida_draft_started)
                            )
                            // If documents were already generated, polling picks them up instead
                            // of requesting a new generation.
                            if (detail.consultationCard?.aidaDocumentsGenerated == true) {
                                summaryViewModel.startAidaDocumentPolling()
                            } else {
                                summaryViewModel.requestAidaDocuments("all")
                            }
                        }
                        binding.aidaSuggestedLinearLayout.visibility = View.VISIBLE
                        binding.aidaGenerationCard.visibility = View.VISIBLE
                        showSummaryContent()
                        hideAddRecommendationFab()
                    }
                }
            )
        }
    }

    /**
     * Null ids are passed to the view model as empty strings.
     */
    private fun createSummaryViewModel(fragment: SummaryFragment): SummaryViewModel {
        return SummaryViewModel(
            fragment.context,
            fragment.consultationId ?: "",
            fragment.roomId ?: ""
        )
    }

    private fun clearDraftPreference() {
        val sharedPrefs = activity?.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        // Only the draft-started key is removed. apply writes asynchronously.
        sharedPrefs?.edit()?.remove(productDraftStartedKey)?.apply()
    }

    private fun handleDraftResponse(state: SummaryViewModel.ApiUiState.Requested, notesInfo: DoctorNote, isReferral: Boolean, isReviewedByDoctor: Boolean) {
        if (isReferral && !isReviewedByDoctor) {
            // Checking the generation state keeps a referral session that is already running from
            // being restarted or announced twice.
            if (summaryViewModel.generationState.value != DocumentGenerationState.GENERATING_DOCTOR_REFERRAL) {
                showTopStatusSnackbar(
                    isHistory = isHistory,
                    isApproved = true,
                    message = getString(R.string.aida_draft_started_referral)
                )
                summaryViewModel.startReferralSession()
            }
        } else {
            // HMO users never start a prescription session here, whatever the generation state.
            if (summaryViewModel.generationState.value != DocumentGenerationState.GENERATING_PRESCRIPTION && summaryViewModel.isHmoUser != true) {
                showTopStatusSnackbar(
                    isHistory = isHistory,
                    isApproved = true,
                    message = getString(R.string.aida_draft_started_erx)
                )
                summaryViewModel.startPrescriptionSession()
            }

        }
        val info = notesInfo.toNotesInfo()
        // The copy is marked unreviewed and AI-generated. Its diagnosis comes from the first
        // doctor note in the response, or null when there is none.
        info.reviewed = false
        info.diagnosis = state.data.consultationNotes.doctorNote?.firstOrNull()?.diagnosis
        info.aiGeneratedNotesFlow = true
        binding.aidaDocMessageText.visibility = View.VISIBLE
        val newDiagnosisCodes = ICDUtils.getDiagnosisCodes(notesInfo)
        fetchIcdAndSaveNotes(notesInfo, newDiagnosisCodes, info)
    }

    private fun onRecommendationClickAlt(view: View) = handleRecommendationClick(view)

    private fun clearRequestingPreference() {
        val sharedPrefs = activity?.getSharedPreferences("requesting", Context.MODE_PRIVATE)
        // This clears every entry in the "requesting" file, not a single key.
        sharedPrefs?.edit()?.clear()?.apply()
    }

    private fun fetchIcdAndSaveNotes(notesInfo: DoctorNote, newDiagnosisCodes: List<String>?, doctorNote: NotesInfo) {
        // With no diagnosis codes, the ICD lookup is skipped and the notes are saved and bound
        // directly.
        if(!newDiagnosisCodes.isNullOrEmpty()) {
            val data = summaryViewModel.getIcdCodesDetails(newDiagnosisCodes)
            // The observer is tied to the view lifecycle, so it is removed when the view is
            // destroyed. Each call adds another observer.
            data.observe(this.viewLifecycleOwner) { result ->
                applyIcdAndSaveNotes(this,
                    doctorNote,
                    notesInfo,
                    newDiagnosisCodes,
                    result
                )
            }
        } else {
            // Without a consultationId the notes are not saved but are still bound to the view.
            consultationId?.let {
                summaryViewModel.saveNotesInfo(it, doctorNote)
            }
            binding.doctorNotesViewForAida.bindWithDefaults(doctorNote)
        }

    }

    private fun onRecommendationClickOther(view: View) = handleRecommendationClick(view)

    private fun MiniConsultationProductRisk.toProductRisk(): ProductRisk? {
        // Type, level and classification are all required, and any missing one yields null. A
        // missing description becomes an empty string.
        val type = type ?: return null
        val level = level ?: return null
        val classification = classification ?: return null
        return ProductRisk(type, level, classification, description ?: "")
    }

}
