package com.quadevel.doctor.consultation.summary.presentation

import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import com.google.gson.Gson
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.doctor.consultation.getConsultationConfig
import com.quadevel.doctor.consultation.chat.analytics.AnalyticsUtil
import com.quadevel.doctor.consultation.chat.util.Util
import com.quadevel.doctor.consultation.data.model.ConsultationModel
import com.quadevel.doctor.consultation.data.model.network.AidaAssessmentDetail
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.consultation.doctor.ICDCodesResult
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewListener
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewState
import com.quadevel.doctor.consultation.recommendation.presentation.views.TreatmentNotesAdapter
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.RestLetter
import com.quadevel.eprescription.network.model.DoctorNote
import com.quadevel.eprescription.network.model.formatDate
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import com.quadevel.eprescription.ui.treatmentnotes.model.TreatmentNotesParcelable
import com.quadevel.eprescription.ui.treatmentnotes.view.TreatmentNotesActivity
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationOrderItem
import org.json.JSONArray
import timber.log.Timber

class SummaryFragment : BaseSummaryFragment(), ConfirmationDialogFragment.Callback,
    RecommendationViewListener, BottomSheetCallback, DoctorNotesUpdationConfirmationBottmSheet.BottomSheetListener,
    TreatmentNotesAdapter.OnItemClickListener, RepeatPrescriptionListener {

    private var consultationId: String? = null

    private var formGroupSubmissionId = ""

    private var patientRelationship: String? = null

    private var patientName: String? = null

    private var patientId: String? = null

    private var patientDOB: String? = null

    private var patientGender: String? = null

    private var medicineOrderItems: List<MiniConsultationOrderItem>? = null

    private var doctorName: String? = null

    private var doctorSpeciality: String? = null

    private var isHistory = false

    private var type = ""

    private var dcConsultationParentCategory: String? = ""

    private var submitNotesListener: BaseSummaryFragment.SubmitNotesListener? = null

    private var consultationDetail: ConsultationDetail? = null

    private var medErxReviewState: String? = null
    private var medErxRejectionReason: String? = null

    interface SummaryUpdateListener {
        fun onAidaStatusChanged(statusUpdate: String)
        fun onAidaEnabledChanged(aidaResult: Boolean?)
        fun onConsultationIdChanged(consultationId: String)
        fun onSummaryUpdated()
        fun onSummaryClosed()
    }

    private val gsonParser: Gson = Gson()

    private val restLetter: RestLetter = RestLetter()

    private var isMedicinePrescribedByAida = false
    private var prescriptionInfoList: List<PrescriptionInfo>? = null
    private var aidaAssessmentDetail: AidaAssessmentDetail? = null
    private var consultationStatus: String? = null
    /**
     * This is the initial value only. handleConsultationDetailResult replaces it from the
     * consultation card.
     */
    private var aidaEnabled: Boolean = getConsultationConfig().isAidaEnabled()
    private var doctorNotesCount: String? = null
    private var prescriptionNotesCount: String? = null
    private var treatmentId: String? = null
    private var registerForTreatmentNotesActivityResult: ActivityResultLauncher<Intent>? = null
    private var isDcTreatmentNoteChipSelected = false

    private fun showDoctorNotesResult(
        note: DoctorNote,
        scheduleATeleConsult: List<String>,
        result: ICDCodesResult,
        restLetter: RestLetter?
    ) {
        // Anything other than ICDCodeResults shows nothing and only writes a debug log.
        val success = result is ICDCodesResult.ICDCodeResults
        if (success) {
            // If getIcdCodeDetails is null, this list stays empty and is still passed to
            // updateIcdCodes.
            val icdCodesList = java.util.ArrayList<DiagnosisCode>()
            (result as ICDCodesResult.ICDCodeResults).getIcdCodeDetails()
                ?.forEach { code ->
                    collectDiagnosisCode(code, note, scheduleATeleConsult, icdCodesList)
                }
            note.updateIcdCodes(icdCodesList)
            val notesInfo =
                note.toNotesInfo()

            // While the DC treatment-note chip is selected, the doctor-notes views are left
            // untouched, but the rest letter below is still refreshed.
            if (!isDcTreatmentNoteChipSelected) {
                showDoctorNotes(notesInfo)
                if (notesInfo.airbenderGeneratedDocuments) {
                    // hasUpdate is true once the note has been revised at least once
                    // (reviseVersion 1 or more). airbenderGeneratedDocuments decides which of the
                    // two views shows the sent state.
                    binding.doctorNotesViewForAida.showSentState(notesInfo.sentDate, hasUpdate = note.reviseVersion > 0)
                } else {
                    binding.doctorNotesView.showSentState(notesInfo.sentDate, hasUpdate = note.reviseVersion > 0)
                    updateDocsByYouVisibility()
                }
            }

            // The rest-letter card reads this fragment's own restLetter field, not the parameter.
            // The parameter only supplies reviseVersion, and a null parameter gives hasUpdate
            // false. The card is bound only when the field's patientName is non-empty.
            if (!this.restLetter.patientName.isNullOrEmpty()) {
                this.restLetter.diagnosisCode = note.diagnosisCode
                binding.restLetterItemView.bindRestLetter(this.restLetter)
                val formattedDate = this.restLetter.createdAt.formatDate("dd MMMM YYYY, HH:mm")
                binding.restLetterItemView.showSentState(
                    formattedDate,
                    hasUpdate = (restLetter?.reviseVersion ?: 0) > 0
                )

            }
            // The AIDA message is hidden only when the AIDA doctor notes are sent and the AIDA
            // prescription view is either hidden or also sent.
            if (binding.doctorNotesViewForAida.viewState == RecommendationViewState.SENT &&
                (binding.prescriptionViewForAida.visibility == View.GONE || binding.prescriptionViewForAida.viewState == RecommendationViewState.SENT)) {
                binding.aidaDocMessageText.visibility = View.GONE
            }

        } else {
            Timber.d("")
        }
    }

    companion object {
        /**
         * A null order-item list leaves miniConsultation at its previous value. An empty list sets
         * it to false.
         */
        private fun updateMiniConsultationFlag(fragment: SummaryFragment, model: ConsultationModel) {
            model.getOrderItem()?.let {
                fragment.miniConsultation = it.isNotEmpty()
            }
        }

        private fun handleConsultationDetailResult(fragment: SummaryFragment, result: DoctorConsultationDetailResult) {
            Timber.d("PROD_ISSUE_SUMMARY:  getConsultationDetail")
            fragment.summaryViewModel.setSelectedDocumentScreenType(fragment.summaryViewModel.selectedDocumentScreenType.value)
            val detail = result as? DoctorConsultationDetailResult.Detail
            // This overwrites the config default from field setup. It falls back to false when the
            // result is not Detail or the card lacks the flag.
            fragment.aidaEnabled = detail?.consultationDetail?.consultationCard?.airbenderEnabled ?: false
            // Listeners are told only for non-history consultations with AIDA on. A parent that
            // does not implement SummaryUpdateListener gets no call.
            if (!fragment.isHistory && fragment.aidaEnabled) {
                (fragment.parentFragment as? SummaryUpdateListener)?.onAidaEnabledChanged(aidaResult = fragment.aidaEnabled)
                if (detail?.consultationDetail?.consultation?.aidaAssessmentDetail == null) {
                    Timber.d("SummaryFragment -> observeConsultationDetail -> aidaAssessmentDetail null")
                }
                detail?.consultationDetail?.consultation?.aidaAssessmentDetail?.status?.let {
                    (fragment.parentFragment as? SummaryUpdateListener)?.onAidaStatusChanged(statusUpdate = it)
                }
            }
            if (detail?.consultationDetail?.consultation?.type != null) {
                detail?.consultationDetail?.consultationCard?.consultationType?.let {

                }
            }
            // aidaEnabled is already updated by the time the result is rendered.
            fragment.renderConsultationDetailResult(result)
            fragment.trackDoctorData(detail?.consultationDetail?.consultation)
        }

    }

    private fun openTreatmentNotes() {
        // All four values must be non-empty, because the !! below relies on these checks.
        // formGroupSubmissionId is not checked and may be passed as "".
        if (consultationId.isNullOrEmpty()) {
            Timber.e("performTreatmentNotesClick(), consultationId is null or empty: $consultationId")
            return
        }
        if (treatmentId.isNullOrEmpty()) {
            Timber.e("performTreatmentNotesClick(), treatmentId is null or empty: $treatmentId")
            return
        }
        if (doctorName.isNullOrEmpty()) {
            Timber.e("performTreatmentNotesClick(), doctorName is null or empty: $doctorName")
            return
        }
        if (doctorSpeciality.isNullOrEmpty()) {
            Timber.e("performTreatmentNotesClick(), doctorSpeciality is null or empty: $doctorSpeciality")
            return
        }
        AnalyticsUtil.trackTreatmentNotesInitiate()
        val treatmentNotesParcelable = TreatmentNotesParcelable(
            consultationId!!, treatmentId!!, formGroupSubmissionId, doctorName!!, doctorSpeciality!!
        )
        val intent = TreatmentNotesActivity.createIntent(context, treatmentNotesParcelable)
        // If the launcher was never registered, nothing opens, yet the initiate event is already
        // tracked and the sheet still dismissed.
        registerForTreatmentNotesActivityResult?.launch(intent)
        dismissAddRecommendationSheet()
    }

    private fun openDoctorNotesActivity() {
        // A null category is stored as "".
        DoctorNotesActivity.parentCategory = dcConsultationParentCategory ?: ""
    }

    private fun sendMedicineOrderItems() {
        // Nothing is sent for a null or empty list. Serialization failures are logged and not
        // rethrown.
        if (!medicineOrderItems.isNullOrEmpty()) {
            try {
                submitNotesListener?.onPrescriptionJsonReceived(JSONArray(gsonParser.toJson(medicineOrderItems)))
            } catch (exception: Exception) {
                Timber.e(exception.localizedMessage)
            }
        }
    }

    private fun showPrescriptions(
        consultationDetail1: ConsultationDetail?,
        consultationId: String?
    ) {
        // Check if medicine is prescribed by AIDA
        if (!isMedicinePrescribedByAida) {
            binding.prescriptionViewForAida.visibility = View.GONE
            return
        }

        // History consultations read prescriptions from the consultation notes instead of the
        // order items.
        if (isHistory) {
            showPrescriptionFromNotes(consultationDetail1?.consultationNotes)
            return
        }

        // The filtered list is reused and only rebuilt while it is null or empty.
        if (prescriptionInfoList.isNullOrEmpty()) {
            prescriptionInfoList = filterOrderItemsByIds(
                consultationDetail1?.getOrderItem()?.toList(),
                consultationId
            )
        }

        prescriptionInfoList?.let {
            // An empty result leaves the prescription view as it was.
            if (it.isNotEmpty()) {
                showPrescriptionList(it)
            }
        }
    }

    private fun selectDocumentScreen(
        type: DocumentScreenType?,
        availableChips: List<Pair<String, DocumentScreenType>>
    ) {
        // This only picks a default when no type is selected yet; a non-null type does nothing
        // here.
        if (type == null) {
            // An inactive consultation, or an eRx review that is pending or rejected, always opens
            // MEDICAL_DOCUMENTS whatever chips are shown.
            val targetType =
                if (Util.isInactiveConsultation(consultationDetail?.consultation?.consultationStatus) || Util.isErxReviewPending(consultationDetail?.consultation?.attributes?.erxReviewStatus) || Util.isErxReviewRejected(
                        consultationDetail?.consultation?.attributes?.erxReviewStatus
                    )
                ) {
                    DocumentScreenType.MEDICAL_DOCUMENTS
                } else {
                    // Default to the type of the first chip being shown
                    availableChips.firstOrNull()?.second
                        ?: DocumentScreenType.MEDICAL_DOCUMENTS
                }

            summaryViewModel.setSelectedDocumentScreenType(targetType)
            when (targetType) {
                DocumentScreenType.TREATMENT_NOTES -> {
                    summaryViewModel.getTreatmentNotes2(treatmentId)
                    observeTreatmentNotes()
                    isDcTreatmentNoteChipSelected = true
                }
                DocumentScreenType.MEDICAL_DOCUMENTS -> {
                    if (!isNotesEmpty(consultationDetail)) {
                        setUpSubmittedUi(consultationDetail)
                    }
                    // This receives the flag's previous value, before it is cleared below.
                    showDocsByYou(isDcTreatmentNoteChipSelected)
                    observePrescriptionRecommendation()
                    observeRecommendations()
                    isDcTreatmentNoteChipSelected = false
                }
            }
        }
    }

    private var miniConsultation = false

    private fun populateConsultationFields() {
        consultationDetail?.consultation?.let { consultation ->
            val doctorName = consultation.attributes?.doctorFirstName + " " + consultation.attributes?.doctorLastName
            this.doctorName = doctorName
            // A missing type becomes "", not null.
            type = consultation.type ?: ""
            doctorSpeciality = consultation.attributes?.doctorSpecialityNames
            medErxReviewState = consultation.attributes?.erxReviewStatus
            medErxRejectionReason = consultation.attributes?.erxRejectionReason
            doctorNotesCount = consultation.attributes?.doctorNoteCount
            prescriptionNotesCount = consultation.attributes?.prescriptionNoteCount
        }
        consultationDetail?.patient?.let { patient ->
            this.patientRelationship = patient.relation
            this.patientName = patient.name
            this.patientId = patient.patientId
            this.patientDOB = patient.dateOfBirth
            this.patientGender = patient.gender
        }
        consultationDetail?.let {
            medicineOrderItems = it.getOrderItem()?.toList()
            consultationStatus = it.consultationCard?.consultationStatus
        }
    }

    /**
     * True only when the feature is enabled and the consultation type appears in
     * getDisabledConsultationTypes.
     */
    private fun isEligibleConsultationType(consultationDetail: ConsultationDetail?): Boolean {
        return getAmendClinicalProceduresConfig().isFeatureEnabled() &&
                getAmendClinicalProceduresConfig().getDisabledConsultationTypes().contains(
                    consultationDetail?.consultation?.type
                )
    }

    private fun logSendDoctorNotes(logMessage: String, profileSelectedCorrect: Boolean?) {
        Timber.d("trackSendDoctorNotes $logMessage")
        Timber.d("PROD_ISSUE_SUMMARY:  HOTFIX WRONG PROFILE SELECTION -> Submit notes -> profileSelectedCorrect -> $profileSelectedCorrect")
    }
}
