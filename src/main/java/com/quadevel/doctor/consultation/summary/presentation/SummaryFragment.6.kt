package com.quadevel.doctor.consultation.summary.presentation

import android.content.Context
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.quadevel.androidcommons.arch.BaseViewModelFactory
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.analytics.trackAidaConsentGiven
import com.quadevel.doctor.consultation.chat.analytics.AnalyticsUtil
import com.quadevel.doctor.consultation.chat.util.Util
import com.quadevel.doctor.consultation.data.model.network.AidaAssessmentDetail
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.PrescriptionConsultation
import com.quadevel.doctor.consultation.detail.presentation.model.ToolbarStatus
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.consultation.getDoctorConsultationConfig
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewListener
import com.quadevel.doctor.consultation.recommendation.presentation.views.TreatmentNotesAdapter
import com.quadevel.doctor.consultation.summary.data.AidaSummary
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.RestLetter
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationOrderItem
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

class SummaryFragment :
    BaseSummaryFragment(),
    ConfirmationDialogFragment.Callback, RecommendationViewListener, BottomSheetCallback,
    DoctorNotesUpdationConfirmationBottmSheet.BottomSheetListener, TreatmentNotesAdapter.OnItemClickListener, RepeatPrescriptionListener{

    class SetConsultationDetails(val consultationDetail: ConsultationDetail?)

    private var doctorName: String?=null
    private var doctorId: String?=null
    private var doctorSpeciality: String?=null
    private var consultationId: String? = null
    private var consultationDetail: ConsultationDetail? = null
    private var consultationStatus : String? = null
    private var isHistory : Boolean = false
    private var isGenerated : Boolean = false
    private var isConsultationFromValidation: Boolean = false
    private var isDcTreatmentNoteChipSelected: Boolean = false
    private var submitNotesListener: BaseSummaryFragment.SubmitNotesListener? = null
    private var dcConsultationParentCategory: String? = ""
    private var aidaSummary: List<AidaSummary>? = null
    private var aidaAssessmentDetail: AidaAssessmentDetail? = null
    /**
     * The config is read once, when the fragment is created. Later config changes are not picked
     * up here.
     */
    private var aidaEnabled : Boolean = getDoctorConsultationConfig().isAidaEnabled()
    private var isFromRegenerate : Boolean = false
    /**
     * Starts as assessing until the consultation detail says otherwise.
     */
    private var isAidaAssessing: Boolean = true
    private var medErxReviewState: String? = null
    private var ReviewSet: Boolean = false
    private var type: String = ""
    private val restLetter: RestLetter = RestLetter()

    /**
     * Clears the pending AIDA generation state before the result is applied, so a second emission
     * of the same result is not handled as a new request.
     */
    private fun handleAidaGenerated(generated: SummaryViewModel.ApiUiState.Generated) {
        clearAidaGenerationState()
        summaryViewModel.resetAidaGeneration()
        isGenerated = true
        binding.aidaGenerationCard.visibility = View.GONE

        val consultationNotes = generated.data.consultationNotes
        val doctorNotes = consultationNotes.doctorNote
        // Uses the note with the highest version. This is null when the list is null or empty.
        val latestDoctorNote = doctorNotes?.maxByOrNull { it.version }
        val recommendations = consultationNotes.medicalRecommendation ?: emptyList()
        // Generated items start unreviewed and flagged as AI-generated, so the doctor must review
        // each one before it counts as reviewed.
        val aidaPrescriptions = recommendations.mapTo(ArrayList<PrescriptionInfo>()) { medicalRec ->
            medicalRec.toPrescriptionInfo().apply {
                reviewed = false
                airbenderGeneratedDocuments = true
            }
        }
        when {
            isFromRegenerate -> {
                updateRegeneratedDraft(generated, aidaPrescriptions)
            }
            else -> {
                binding.doctorNotesViewForAida.visibility = View.VISIBLE
                    // ReviewSet makes the generated draft fill the notes only on the first
                    // generation. Later non-regenerate results leave the doctor's edits in place.
                    if(!ReviewSet){
                        updateDoctorNotesDraft(
                            generated,
                            aidaPrescriptions,
                            latestDoctorNote
                        )
                    }
                showAddRecommendationButton()
                ReviewSet = true
                summaryViewModel.markGenerationHandled()
                showSummaryContent()
                return
            }
        }
    }

    private fun loadConsultationDetail() {
        Timber.d("[DoctorDocumentJourney] Screen: SummaryFragment | Caller: loadConsultationDetail")
        summaryViewModel.prepareConsultationDetailLoad()
        summaryViewModel.loadConsultationDetailViaAction()
    }

    private fun handleConsultationDetailError(e: UCError) {
        Timber.e("handleConsultationDetail Error " + e.message)
        binding.loaderLayout.visibility = View.GONE
        // The loader is hidden even when the fragment is detached. The error UI needs an attached
        // fragment.
        if (!isFragmentAttached()) return
        // SSL errors show an inline message instead of a dialog.
        if (ErrorUtils.isSslError(e)) {
            showErrorMessage()
        } else {
            showErrorDialog(e)
        }
    }

    private fun attachRecommendationListeners() {
        binding.followUpItemView.setListener(this)
        binding.doctorReferralItemView.setListener(this)
        binding.doctorReferralItemViewForAida.setListener(this)
        binding.doctorNotesView.setListener(this)
        binding.doctorNotesViewForAida.setListener(this)
        binding.doctorLabReferralNotesView.setListener(this)
        binding.prescriptionView.setListener(this)
        binding.prescriptionViewForAida.setListener(this)
        binding.productRecommendationItemView.setListener(this)
        binding.restLetterItemView.setListener(this)
        binding.healthAssessmentItemView.setListener(this)
        binding.testRecommendationItemView.setListener(this)
        binding.pvtPracticeConsultationFeeItemView.setListener(this)
    }

    private fun showRestRecommendations(consultationNotes: PrescriptionConsultation.ConsultationNotes?, consultationDetail: ConsultationDetail?, count: Int): Int {
        return consultationNotes?.restRecommendations?.takeIf { it.isNotEmpty() }?.let {
            // Takes the recommendation with the highest reviseVersion. The count goes up by one
            // only when such an entry exists; a null or empty list returns the count unchanged.
            val api = it.maxByOrNull { rec -> rec.reviseVersion }
            if (api != null) {
                restLetter.startDate = api.startDate
                restLetter.noOfDays = api.days
                restLetter.createdAt = api.createdAt
                restLetter.patientName = consultationDetail?.patient?.name
                binding.restLetterItemView.bindRestLetter(restLetter)

                Timber.d("PROD_ISSUE_SUMMARY:  setUpSubmittedUI rest recommendation")

                val date = com.quadevel.eprescription.network.model.formatDate(restLetter.createdAt, "dd MMMM YYYY, HH:mm")
                // Any reviseVersion above 0 marks the letter as revised.
                binding.restLetterItemView.showSubmittedInfo(date, hasRevise = api.reviseVersion > 0)
                updateDocsByYouVisibility()
                val typeDoc = RecommendationType.REST_LETTER
                markRecommendationSubmitted(typeDoc)
                processRecommendation(typeDoc)
                count + 1
            } else count
        } ?: count
    }

    private fun checkRecommendationsLoaded(count: Int) {
        // The count equals the number of RecommendationType values only when every type has been
        // submitted. For example, with one type still missing, the terms are shown, unless the
        // consultation is history.
        if (!isHistory && count != RecommendationType.values().size) {
            showTermsAndConditions()
        } else {
            hideTermsAndConditions()
        }
    }

    private fun updateRegeneratedDraft(generated: SummaryViewModel.ApiUiState.Generated, aidaPrescriptions: ArrayList<PrescriptionInfo>) {
        consultationId?.let {
            summaryViewModel.savePrescriptionInfo(
                it, aidaPrescriptions, dcConsultationParentCategory ?: ""
            )
        }
        binding.prescriptionViewForAida.bindPrescriptions(aidaPrescriptions, null, null)
        val referralNote = generated.data.consultationNotes.referral
        when {
            // A null isHmoUser counts as false. The snackbar text is picked in priority order: HMO
            // with a referral, then any prescriptions, then doctor notes only.
            summaryViewModel.isHmoUser==true && !referralNote.isNullOrEmpty() -> {
                showTopStatusSnackbar(
                    isHistory,
                    true,
                    getString(R.string.aida_generated_draft_with_referral)
                )
            }

            aidaPrescriptions.isNotEmpty() -> {
                showTopStatusSnackbar(
                    isHistory,
                    true,
                    getString(R.string.aida_generated_draft)
                )
            }

            else -> {
                showTopStatusSnackbar(
                    isHistory,
                    true,
                    getString(R.string.aida_generated_draft_doctor_notes)
                )
            }
        }
        // Resets the flag so that the next generation takes the normal draft path unless a
        // regenerate is requested again.
        isFromRegenerate = false
        summaryViewModel.markGenerationHandled()
    }

    private fun handleConsultationDetail(data: DoctorConsultationDetailResult.Detail) {
        consultationDetail = data.consultationDetail
        val validationId = data.consultationDetail?.consultation?.attributes?.validationId
        // A non-empty validationId marks the consultation as coming from validation. That same
        // flag gates the prescription image fetch below.
        isConsultationFromValidation = !validationId.isNullOrEmpty()
        EventBus.getDefault().post(SetConsultationDetails(data.consultationDetail))
        binding.loaderLayout.visibility = View.GONE
        Timber.d("handleConsultationDetail Detail")
        updatePaymentStatus(data)
        setDoctorIdFromParticipants(data)
        bindConsultationDetail(data)
        updateConsultationType()
        applyDoctorNotesConfig()
        shareDocumentIdWithActivity()
        openDoctorNotesActivity()
        updateShowDosageFlag()
        updateSubmitNoteBeforeErx(type = data.consultationDetail?.consultation?.type)
        populateConsultationFields()
        updateCanRevise()
        initMiniConsultation()
        hideTreatmentNotesIfNeeded()
        refreshSummaryContent()
        updateTreatmentAndInviteVisibility()
        savePatientInfoToPrefs()
        loadPrimaryDiagnosis()
        sendMedicineOrderItems()
        // equals on a nullable String gives false for null, so a null status never sets the
        // toolbar.
        if (consultationStatus.equals("completed")) {
            consultationDetailToolbarViewModel.consultationStatusLiveData.value = ToolbarStatus.ConsultationStatus("completed")
        }
        aidaSummary = consultationDetail?.consultation?.consultationNotes?.aidaSummary
        aidaAssessmentDetail = consultationDetail?.consultation?.aidaAssessmentDetail
        // A null detail or status counts as still assessing. Only an explicit "terminated" stops
        // it.
        isAidaAssessing = !aidaAssessmentDetail?.status.equals("terminated")
        if (isConsultationFromValidation) {
            consultationDetail?.consultation?.attributes?.validationId?.let {
                summaryViewModel.fetchPrescriptionImage(it)
            }
        }
        setupTreatmentNotesVisibility()
        updateAidaViews()
        submitNotesListener?.onConsultationDetailUpdated(consultationDetail)
        refreshTreatmentSection()
        updateDocsByYouVisibility()
        // The parent listener is notified only once the consultation status counts as closed.
        if (Util.isConsultationClosed(consultationDetail?.consultation?.consultationStatus)) {
            notifyParentListener()
        }
    }

    private fun registerConsentResultListener() {
        // The result keys and actions are matched by string. Any other action is ignored.
        childFragmentManager.setFragmentResultListener("aida_consent_result", this) { _, result ->
            when (result.getString("action")) {
                "consent_accepted" -> {
                    // success defaults to false when the key is absent. Consent is tracked before
                    // the result is handled, whatever its value.
                    val success = result.getBoolean("success", false)
                    trackAidaConsentGiven(
                        doctorId ?: "",
                        doctorName ?: "",
                        consultationId ?: "",
                        doctorSpeciality ?: ""
                    )
                    onAidaConsentResult(
                        result.getString("source"),
                        success
                    )
                }

                "consent_declined" -> {
                    logAidaConsentDeclined(result.getString("source"))
                }

                "consent_api_failure" -> {
                    onAidaConsentFailed(
                        result.getString("source"),
                        result.getString("error")
                    )
                }
            }
        }
    }

    private fun showTestRecommendations(consultationNotes: PrescriptionConsultation.ConsultationNotes?, consultationDetail: ConsultationDetail?, count: Int): Int {
        return consultationNotes?.testRecommendations?.takeIf { it.isNotEmpty() }?.let {
            // Unlike rest letters, only the first test recommendation is shown. The count goes up
            // by one whenever the list is non-empty.
            val api = it.firstOrNull()
            val date = com.quadevel.eprescription.network.model.formatDate(api?.createdAt, "dd MMMM YYYY, HH:mm")
            val procedureRecommendation = api?.toDomainModel()
            val referredTest = consultationDetail?.consultation?.referredTest
            // The referred test result is attached only when both the referral and the mapped
            // recommendation exist.
            if (referredTest != null && procedureRecommendation != null) {
                procedureRecommendation.testMedicalResult = referredTest.toDomainModel()
            }
            binding.testRecommendationItemView.bindTestRecommendation(procedureRecommendation, isDcTreatmentNoteChipSelected)
            Timber.d("PROD_ISSUE_SUMMARY:  setUpSubmittedUI test recommendation")
            binding.testRecommendationItemView.showSubmittedInfo(date)
            updateDocsByYouVisibility()
            val typeDoc = RecommendationType.TEST_RECOMMENDATION
            markRecommendationSubmitted(typeDoc)
            processRecommendation(typeDoc)
            count + 1
        } ?: count
    }

    private fun handleMedErxReviewState(prescriptionInfo: List<MiniConsultationOrderItem>) {
        // Approved, rejected and blank-with-fallback are checked in that order. Under the
        // fallback, the notes check runs only when AIDA is off or its assessment was terminated.
        if (summaryViewModel.isApproved(medErxReviewState)) {
            showMedErxApproved(prescriptionInfo)
        } else if (summaryViewModel.isRejected(medErxReviewState)) {
            handleRejectedMedErx()
        } else if (summaryViewModel.isBlankWithValidFallback(medErxReviewState, consultationStatus)) {
            if (!aidaEnabled) {
                checkNotesBeforeApproval()
            } else if (aidaAssessmentDetail?.status.equals("terminated")) {
                checkNotesBeforeApproval()
            }
        }
        val notesInfo = summaryViewModel.notesInfo
        // These analytics fire on back press regardless of the review state above.
        if (notesInfo.isBackPressed()) {
            AnalyticsUtil.trackPagescreenView(consultationId, "medicine_consultation", "summary", "notes")
            AnalyticsUtil.trackButtonClick(consultationId, "medicine_consultation", "note")
        }
    }

    private fun showAidaRequestedState(requested: SummaryViewModel.ApiUiState.Requested) {
        markRequesting()
        binding.aidaGenerationCard.visibility = View.VISIBLE
        binding.aidaSuggestedLinearLayout.visibility = View.VISIBLE
        binding.aidaDocMessageText.visibility = View.GONE
        showSummaryContent()
        hideAddRecommendationFab()

        val doctorNotes = requested.data.consultationNotes.doctorNote
        val latestDoctorNote = doctorNotes?.maxByOrNull { it.version }
        // A null isEdited counts as not edited.
        val doctorNotesEdit = latestDoctorNote != null && latestDoctorNote.isEdited == true

        val referralNote = requested.data.consultationNotes.referral
        // The referral counts as edited when the response carries a non-empty referral or a
        // generated referral is already held.
        val doctorReferralEdit = (referralNote?.isNotEmpty() == true) || summaryViewModel.aidaGeneratedDoctorReferral.value != null

        // Without a selected profile, a missing note triggers a new assessment and an existing
        // note offers the draft options. With a profile selected, the existing notes are shown
        // instead.
        when {
            latestDoctorNote == null && !summaryViewModel.hasProfileSelected() -> {
                summaryViewModel.requestAidaAssessment()
            }

            latestDoctorNote != null && summaryViewModel.hasProfileSelected().not() -> {
                showAidaDraftOptions(
                    requested,
                    latestDoctorNote,
                    doctorNotesEdit,
                    doctorReferralEdit
                )
            }

            summaryViewModel.hasProfileSelected() -> {
                    showExistingNotesState(doctorReferralEdit)
            }
        }
    }

    // Stores the time only once, on the first visit.
    private fun recordFirstVisitTime() {
        // Nothing is stored when the fragment has no activity.
        val prefs = (activity ?: return)
            .getSharedPreferences("MyPreferences", Context.MODE_PRIVATE) ?: return
        if (!prefs.contains(productDraftStartedKey)) {
            prefs.edit().putLong(productDraftStartedKey, System.currentTimeMillis()).apply()
        }
    }

    private fun onErxFlowFinished(exited: Boolean?) {
        // A null or false result leaves the screen open.
        if (exited != true) return
        Timber.d("[ErxFlow] cid=$consultationId | leaving screen after flow")
        summaryViewModel.finishErxFlow()
        onConsultationClosed(true)
    }

    companion object {
        @JvmStatic
        private fun createSummaryViewModel(fragment: SummaryFragment): SummaryViewModel {
            // ViewModelProvider returns the instance already held for this fragment; the factory
            // runs only when none exists yet.
            val factory = BaseViewModelFactory { summaryViewModelOf(fragment) }
            return ViewModelProvider(fragment, factory)[SummaryViewModel::class.java]
        }
    }
}
