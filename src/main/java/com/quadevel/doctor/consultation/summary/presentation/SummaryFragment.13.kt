package com.quadevel.doctor.consultation.summary.presentation

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.view.isVisible
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.doctor.consultation.chat.analytics.AnalyticsUtil
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.PrescriptionConsultation
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewListener
import com.quadevel.doctor.consultation.recommendation.presentation.views.TreatmentNotesAdapter
import com.quadevel.doctor.consultation.summary.domain.RecommendationParams
import com.quadevel.doctor.consultation.util.DialogUtils
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.data.source.remote.ICDUtils
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.network.model.MedicalRecommendation
import com.quadevel.eprescription.network.model.formatDate
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import com.quadevel.eprescription.util.Utils
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationOrderItem
import timber.log.Timber

class SummaryFragment : BaseSummaryFragment(), ConfirmationDialogFragment.Callback,
    RecommendationViewListener, BottomSheetCallback,
    DoctorNotesUpdationConfirmationBottmSheet.BottomSheetListener,
    TreatmentNotesAdapter.OnItemClickListener, RepeatPrescriptionListener {

    private var consultationId: String? = null
    private var treatmentId: String? = null
    private var consultationDetail: ConsultationDetail? = null
    private var prescriptionInfoList: MutableList<PrescriptionInfo>? = null
    private var isMiniConsultation: Boolean = false
    private var type = ""
    private var isHistory = false
    private var isMedicinePrescribedByAida = false
    private var miniConsultation = false
    private var primaryDiagnosisCode: String = ""
    private var primaryDiagnosisName: String = ""
    private var medicineOrderItems: List<MiniConsultationOrderItem>? = null
    private var registerForTreatmentNotesActivityResult: ActivityResultLauncher<Intent>? = null
    private var ReviewSet: Boolean = false
    private var documentId: String? = ""

    private val enableAcceptRejectPrescriptionButton: MutableState<Boolean> = mutableStateOf(true)

    private fun showAidaPrescription(notes: PrescriptionConsultation.ConsultationNotes?) {
        if (notes != null) {
            val medicalRecommendation = notes.medicalRecommendation
            // Nothing is bound or submitted unless there is at least one medical recommendation.
            // The first prescription entry is the one passed to the view.
            if (!medicalRecommendation.isNullOrEmpty()) {
                val prescription = notes.prescription
                binding.prescriptionViewForAida.bindPrescriptions(
                    MedicalRecommendation.toPrescriptionInfoList(notes.medicalRecommendation),
                    if (!prescription.isNullOrEmpty()) prescription[0] else null,
                    null
                )
                // The prescription with the highest revise version is the latest one
                val latestPrescription = prescription?.maxByOrNull { it.reviseVersion }
                val lastUpdated = formatDate(latestPrescription?.createdAt, "dd MMMM YYYY, HH:mm")
                binding.prescriptionViewForAida.setLastUpdated(lastUpdated)
                val type = RecommendationType.PRESCRIPTION
                markRecommendationShown(type)
                processRecommendation(type)
            }
        }
    }

    private fun hideTreatmentNotesIfNeeded() {
        // Treatment notes are shown only for digital clinic consultations.
        if (!Utils.isDigitalClinic(type)) {
            binding.treatmentNotesRecyclerView.visibility = View.GONE
        }
    }

    private fun registerTreatmentNotesLauncher() {
        val fragment = this
        registerForTreatmentNotesActivityResult =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                onTreatmentNotesResult(fragment, result)
            }
    }

    private fun onTreatmentNotesResult(fragment: SummaryFragment, result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK shows the toast and reloads the notes for treatmentId. Any other
            // result leaves the list as it was.
            Toast.makeText(fragment.context, "Treatment notes sent to medical personnel.", Toast.LENGTH_SHORT).show()
            fragment.summaryViewModel.getTreatmentNotes2(fragment.treatmentId)
        }
    }

    private fun loadPrimaryDiagnosis() {
        // The code comes from the doctor note with the highest version, or is empty when there is
        // none. The name is looked up separately from the stored notes' ICD primary diagnosis.
        primaryDiagnosisCode = consultationDetail?.consultation?.consultationNotes?.doctorNote?.maxByOrNull { it.version }?.diagnosisCode.orEmpty()
        val primaryCode = consultationId?.let { Prescription.getNotesInfo(it)?.icdDiagnosis?.primaryDiagnosis }
        primaryDiagnosisName = primaryCode?.let { ICDUtils.getDiagnosisDescription(context, it) }.orEmpty()
    }

    private fun setupTreatmentNotesVisibility() {
        if (Utils.isDigitalClinic(type)) {
            if (isAidaGenerationActive()) {
                val config = getDigitalClinicConfig()
                // Comparing with false means a missing config or a null flag never triggers the
                // refresh.
                if (config?.showAllRecommendationsForNurse == false) {
                    refreshAllRecommendations()
                }
            }
        } else {
            setUpSubmittedUi(consultationDetail)
            observePrescriptionRecommendation()
            observeRecommendations()
        }
    }

    private fun initMiniConsultation() {
        if (type == "pd_erx_consultation") {
            // These are class-level fields on DoctorNotesActivity, so the value stays in place for
            // every later launch of that activity.
            DoctorNotesActivity.CONSULTATION_TYPE = "pd_erx_consultation"
            isMiniConsultation = true
            showDoctorNotes(summaryViewModel.getNotesInfo())
            handleMedErxReviewState(medicineOrderItems)
        }
    }

    private fun onDoctorNotesResult(i: Int) {
        if (i == Activity.RESULT_OK) {
            processRecommendation(RecommendationType.DOCTOR_NOTES)
            onDoctorNotesSaved()
        }
    }

    private fun applyDoctorNotesConfig() {
        // A null isHmoUser is treated as false.
        DoctorNotesActivity.isHmoUserEnabled = summaryViewModel.isHmoUser ?: false
    }

    private fun shareDocumentIdWithActivity() {
        // The activity reads documentId from this class-level field, so it must be set before the
        // activity is launched.
        DoctorNotesActivity.documentId = documentId
    }

    private fun updateReviewAndSendMode() {
        val reviewMode = summaryViewModel.isErxExplanationEnabled(type)
        // Both prescription views get the same mode so they stay consistent for this consultation
        // type.
        binding.prescriptionView.setReviewAndSendMode(reviewMode)
        binding.prescriptionViewForAida.setReviewAndSendMode(reviewMode)
    }

    private fun onRecommendationResult(type: RecommendationType, i: Int) {
        if (i == Activity.RESULT_OK) {
            processRecommendation(type)
        }
    }

    private fun showAddNotesDialog(type: RecommendationType) {
        if (miniConsultation) {
            // For mini consultations the dialog is skipped, and the step runs as if the doctor
            // notes had been added successfully.
            onAddDoctorNotesResult(Activity.RESULT_OK)
        } else {
            DialogUtils.showSendRecommendationDialog(context, this, type, 1015, getString(com.quadevel.qchat.R.string.add_doctor_notes_to_continue))
        }
    }

    private fun requestLabTestReferral() {
        summaryViewModel.requestRecommendation(
            RecommendationParams(
                RecommendationType.LAB_TEST_REFERRAL,
                primaryDiagnosisCode,
                miniConsultation,
                "",
                primaryDiagnosisName,
                null,
                null,
                null
            )
        )
    }

    private fun processRecommendation(type: RecommendationType) {
        // Only lab test referral and product recommendation reload their data first. Every type is
        // then submitted.
        if (type == RecommendationType.LAB_TEST_REFERRAL) {
            summaryViewModel.loadLabTestReferral()
        }
        if (type == RecommendationType.PRODUCT_RECOMMENDATION) {
            refreshProductRecommendation()
        }
        summaryViewModel.submitRecommendation(type)
    }

    private fun observeDoctorNotes(isHistoryMode: Boolean) {
        summaryViewModel.getDoctorNotesRecommendation()?.observe(
            viewLifecycleOwner
        ) { recommendation ->
            if (isRecordForConsultation(recommendation) && !isHistoryMode) {
                Timber.d("PROD_ISSUE_SUMMARY:  liveData doctor notes")
                // A null isProfileSelectedCorrect resets ReviewSet, binds the notes into the Aida
                // view and hides the suggestion and generation cards. The
                // airbenderGeneratedDocuments check below still runs afterwards.
                if ((recommendation.recommendationContent as NotesInfo).isProfileSelectedCorrect == null) {
                    ReviewSet = false
                    binding.doctorNotesViewForAida.bindNotesInfo(
                        recommendation.recommendationContent as NotesInfo,
                        summaryViewModel.aidaContentRequested,
                        isHistoryMode
                    )
                    binding.aidaSuggestedLinearLayout.visibility = View.GONE
                    binding.aidaGenerationCard.visibility = View.GONE
                    updateEmptyState()
                    updateDocsByYouVisibility()
                }

                // Aida-generated notes go to the Aida view. All other notes go to the doctor's own
                // view and refresh the "by you" section.
                if ((recommendation.recommendationContent as NotesInfo).airbenderGeneratedDocuments) {
                    binding.doctorNotesViewForAida.bindNotesInfo(
                        recommendation.recommendationContent as NotesInfo,
                        summaryViewModel.aidaContentRequested,
                        isHistoryMode
                    )
                } else {
                    binding.doctorNotesView.bindNotesInfo(
                        recommendation.recommendationContent as NotesInfo,
                        summaryViewModel.aidaContentRequested,
                        isHistoryMode
                    )
                    updateDocsByYouVisibility()
                }

                // This runs after both bindings so the suggestion header follows whatever
                // visibility the Aida view ended up with. It is only ever switched on here, never
                // hidden.
                if (binding.doctorNotesViewForAida.isVisible) {
                    binding.aidaSuggestedLinearLayout.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun observeLabReferralNotes(isHistoryMode: Boolean) {
        summaryViewModel.getLabTestReferralRecommendation()?.observe(
            viewLifecycleOwner
        ) { recommendation ->
            if (isRecordForConsultation(recommendation)) {
                Timber.d("PROD_ISSUE_SUMMARY:  liveData doctor lab referral notes")
                binding.doctorLabReferralNotesView.bindView(recommendation, isHistory = isHistoryMode)
                updateDocsByYouVisibility()
            }
        }
    }

    private fun handleRecommendationResult(recommendation: SummaryViewModel.ResultRecommendation) {
        when (recommendation) {
            is SummaryViewModel.ResultRecommendation.Loading -> {
                binding.loaderLayout.visibility = View.VISIBLE
            }

            is SummaryViewModel.ResultRecommendation.Success -> {
                // The view model decides whether a success is handled, so a repeated or unrelated
                // success can be skipped.
                if (summaryViewModel.shouldHandleSuccess(recommendation)) {
                    handleRecommendationSuccess(recommendation)
                }
            }

            is SummaryViewModel.ResultRecommendation.Error -> {
                handleRecommendationError(recommendation.type, recommendation.ucError)
                // After an error the accept and reject buttons are enabled again. The back
                // callback is then re-evaluated so back handling is not left blocked.
                enableAcceptRejectPrescriptionButton.value = true
                backPressedCallback.isEnabled = isAcceptRejectButtonDisabled()
            }
        }
    }

    private fun showAidaGenerationCard() {
        binding.aidaSuggestedLinearLayout.visibility = View.VISIBLE
        binding.aidaGenerationCard.visibility = View.VISIBLE
        showSummaryContent()
    }

    private fun showApprovalDialogPopup(
        list: List<MiniConsultationOrderItem>?,
        source: String? = null,
        isFromAida: Boolean? = false
    ) {
        val simpleName = SummaryFragment::class.java.simpleName
        Utils.logDebug(
            simpleName,
            "showApprovalDialogPopup",
            "consultationId=" + consultationId + " | source=" + source + " | isFromAida=" + isFromAida +
                " | prescriptionInfoList(local) size=" + prescriptionInfoList?.size +
                " | prescriptionInfoList(local) items=" + prescriptionInfoList?.joinToString(" || ") { toPrescriptionLabel(it) } +
                " | miniConsultationOrderItem size=" + list?.size +
                " | miniConsultationOrderItem items=" + list?.joinToString(" || ") { toMedicineLabel(it) }
        )
        // The Aida path shows a copy of the local prescription list. Every other path builds the
        // list from the order items, so a null list on either path reaches the dialog as null.
        val prescriptions = if (isFromAida == true) {
            prescriptionInfoList?.toMutableList()
        } else {
            buildPrescriptionInfos(list)
        }
        val fragment = this
        DialogUtils.showApprovalDialog(
            context,
            prescriptions,
            { dialog, selectedList -> onApprovalConfirmed(fragment, source, isFromAida, dialog, selectedList) },
            { dialog -> onApprovalRejected(fragment, source, dialog) },
            { dialog -> onApprovalDialogDismissed(isFromAida, fragment, dialog) },
            isFromAida
        )
    }

    private fun savePrescriptionList(list: List<PrescriptionInfo>, isDraft: Boolean) {
        if (isHistory) {
            return
        }
        // The draft path needs both the isDraft argument and the feature flag. Otherwise the list
        // is saved as final. In history mode nothing is stored at all.
        if (isDraft && summaryViewModel.isPrescriptionDraftEnabled()) {
            summaryViewModel.updatePrescriptionDraft(list)
            return
        }
        summaryViewModel.savePrescriptions(list, type, consultationId)
    }

    private fun onApprovalDialogDismissed(
        isFromAida: Boolean?,
        fragment: SummaryFragment,
        dialog: Dialog
    ) {
        dialog.dismiss()
        // Dismissing a non-Aida dialog notifies the parent listener. The screen-view event is
        // tracked on every dismiss.
        if (isFromAida != true) {
            fragment.notifyParentListener()
        }
        AnalyticsUtil.trackPagescreenView(
            fragment.consultationId,
            "medicine_consultation",
            "chat",
            "pop_up"
        )
    }

    private fun onPrescriptionResult(i: Int) {
        if (i == Activity.RESULT_OK) {
            // A prescription result submits both the doctor notes and the prescription before the
            // saved callback runs.
            processRecommendation(RecommendationType.DOCTOR_NOTES)
            processRecommendation(RecommendationType.PRESCRIPTION)
            onDoctorNotesSaved()
        }
    }

    private fun getProductDraftStartedKey(): String {
        // The key is scoped to one consultation. A null consultationId gives the literal suffix
        // "null".
        return "product_recommendation_draft_started_at_" + consultationId
    }

    private fun handlePaymentRequest(request: SummaryViewModel.ResultPaymentRequest) {
        when (request) {
            is SummaryViewModel.ResultPaymentRequest.Loading -> {
                binding.loaderLayout.visibility = View.VISIBLE
            }

            is SummaryViewModel.ResultPaymentRequest.Success -> {
                handlePaymentRequestSuccess(RecommendationType.PVT_CONSULTATION_FEE, request.recommendation, request.response)
            }

            is SummaryViewModel.ResultPaymentRequest.Error -> {
                handleRecommendationError(request.type, request.ucError)
            }
        }
    }

    /**
     * With sub-products, any unedited sub-product that has a dosage eRx marks its parent as
     * selected. Without them, the item's own dosage is checked. Nothing here ever clears the
     * selection.
     */
    private fun selectDosageErxItems(list: List<PrescriptionInfo>?) {
        list?.forEach { prescriptionInfo ->
            if (!prescriptionInfo.subProducts.isNullOrEmpty()) {
                prescriptionInfo.subProducts?.forEach { subProduct ->
                    if (subProduct.dosageERx?.isNotEmpty() == true && subProduct.isEdited.not()) {
                        prescriptionInfo.setIsDosageErxSelected(true)
                    }
                }
            } else {
                if (prescriptionInfo.dosageERx?.isNotEmpty() == true && prescriptionInfo.isEdited.not()) {
                    prescriptionInfo.setIsDosageErxSelected(true)
                }
            }
        }
    }

    private fun isRecordForConsultation(recommendation: Recommendation): Boolean {
        // A recommendation counts only when its recordId is non-empty and equal to consultationId.
        // A null or empty recordId never matches, even when consultationId is null, so the
        // observers ignore data from any other consultation.
        return !recommendation.recordId.isNullOrEmpty() && recommendation.recordId.equals(consultationId)
    }
}
