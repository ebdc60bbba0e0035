package com.quadevel.doctor.consultation.summary.presentation

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.doctor.consultation.chat.util.Util
import com.quadevel.doctor.consultation.consultationFeatureFlagModel
import com.quadevel.doctor.consultation.data.model.network.AidaAssessmentDetail
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.doctor.ConsultationEvent
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationView
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewListener
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewState
import com.quadevel.doctor.consultation.recommendation.presentation.views.TreatmentNotesAdapter
import com.quadevel.doctor.consultation.summary.data.RecommendationTypeManager
import com.quadevel.doctor.consultation.summary.domain.RecommendationParams
import com.quadevel.doctor.consultation.util.DialogUtils
import com.quadevel.doctor.consultation.util.ErrorMessageHelper
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.model.HealthAssessmentRequest
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfos
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.network.model.MedicalRecommendation
import com.quadevel.eprescription.util.Utils
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationOrderItem
import timber.log.Timber

class SummaryFragment : BaseSummaryFragment(), ConfirmationDialogFragment.Callback,
    RecommendationViewListener, BottomSheetCallback, DoctorNotesUpdationConfirmationBottmSheet.BottomSheetListener, TreatmentNotesAdapter.OnItemClickListener, RepeatPrescriptionListener {

    private var consultationId: String? = null
    private var isMiniConsultation: Boolean = false
    private var isConsultationFromValidation: Boolean = false
    private var patientId: String? = null
    private var patientName: String? = null
    private var patientDOB: String? = null
    private var patientGender: String? = null
    private var doctorSpeciality: String? = null
    private var prescriptionInfoList: MutableList<PrescriptionInfo>? = null
    private var consultationDetail: ConsultationDetail? = null
    private var aidaAssessmentDetail: AidaAssessmentDetail? = null
    private var submitNotesListener: BaseSummaryFragment.SubmitNotesListener? = null
    var miniConsultation: Boolean = false
    var formGroupSubmissionId: String = ""
    private var isHistory: Boolean = false
    private var isErrorBottomSheetShown: Boolean = false
    private var dcCategoryDetail: String? = null
    private var dcTreatmentDetails: String? = null
    private var treatmentBenefits: ArrayList<String>? = null
    private var type: String = ""
    private var isMedicinePrescribedByAida: Boolean = false
    /**
     * Both flags are read once when the fragment is constructed. Later flag changes do not affect
     * this instance.
     */
    private var aidaRxEnabled: Boolean = consultationFeatureFlagModel.isAidaRxEnabled
    private var aidaEnabled: Boolean = consultationFeatureFlagModel.isAidaEnabled

    private lateinit var viewList: MutableList<RecommendationView>
    private var consultationEvent: ConsultationEvent? = null

    private lateinit var recommendationTypeManagerMap: HashMap<RecommendationType, RecommendationTypeManager>


    private fun handleBooleanResult(fragment: SummaryFragment, booleanResult: Boolean?) {
        fragment.onErxFlowFinished(booleanResult)
    }

    interface SummaryUpdateListener {
        fun onDocumentSelected(documentId: String)

        fun onRefreshRequested()

        fun onAidaEnabledChanged(enabled: Boolean?)

        fun onAidaStatusChanged(status: String)

        fun onSummaryClosed()
    }

    private fun refreshLayoutState(fragment: SummaryFragment) {
        fragment.showAidaSuggestions()
    }

    /**
     * Returns the first matching attribute's value, or an empty string when the item, its
     * attributes or the key are missing.
     */
    private fun getPackageFrequencyUnit(orderItem: MiniConsultationOrderItem?): String {
        orderItem?.attributeList?.let { attrs ->
            for (attribute in attrs) {
                if (attribute?.attributeKey == "package_frequency_unit") {
                    return attribute.attributeValue
                }
            }
        }
        return ""
    }

    /**
     * Does nothing when the fragment is detached from its activity.
     */
    private fun savePatientInfoToPrefs() {
        val sharedPreferences: SharedPreferences? = activity?.getSharedPreferences(
            context.getString(com.quadevel.eprescription.R.string.lab_test_referral_file_key), Context.MODE_PRIVATE
        )
        sharedPreferences?.let {
            with(it.edit()) {
                // A null value removes the key, so a missing field clears any value stored
                // earlier.
                this?.putString("patient_id", patientId)
                this?.putString("patient_name", patientName)
                this?.putString("patient_gender", patientGender)
                this?.putString("patient_date_of_birth", patientDOB)
                this?.putString("doctor_speciality", doctorSpeciality)
                // apply writes asynchronously, so a read right after this may not see the new
                // values on disk yet.
                this?.apply()
            }
        }
    }

    private fun handleResultRecommendation(
        fragment: SummaryFragment,
        resultRecommendation: SummaryViewModel.ResultRecommendation
    ) {
        fragment.handleRecommendationResult(resultRecommendation)
    }


    // Keeps only the prescriptions of the latest revision.
    private fun updatePrescriptionsFromRecommendation(recommendation: Recommendation) {

        // The cast throws if the content is not PrescriptionInfos, so only prescription-type
        // recommendations may reach this method.
        val prescriptionInfoList = (recommendation.recommendationContent as PrescriptionInfos)
            .prescriptionInfoList
        // An empty list gives a null maximum, so no prescription is kept.
        val max = prescriptionInfoList.maxByOrNull { it.reviseVersion }
        val maxReviseVersion = max?.reviseVersion

        // Only items at the highest reviseVersion survive. For versions 1, 2, 2 the two version-2
        // items are kept and the version-1 item is dropped.
        val latestPrescriptions = arrayListOf<PrescriptionInfo>().apply {
            prescriptionInfoList.forEach { prescriptionInfo ->
                if (maxReviseVersion != null) {
                    if (prescriptionInfo.reviseVersion == maxReviseVersion) add(prescriptionInfo)
                }
            }
        }

        // Runs even when the filtered list is empty, so the dosage selection is refreshed with
        // nothing selected.
        if (isMiniConsultation || isConsultationFromValidation) {
            selectDosageErxItems(prescriptionInfos = latestPrescriptions)
        }

        // An empty result leaves the previously stored list untouched rather than clearing it.
        if (latestPrescriptions.isNotEmpty()) {
            this.prescriptionInfoList = latestPrescriptions
        }

        // Prescriptions are shown here only for the AIDA flow. Otherwise they are rendered
        // elsewhere.
        if (isMedicinePrescribedByAida) {
            showPrescriptions(latestPrescriptions, true)
        }
    }


    private fun observeDoctorReferral(hasPermission: Boolean) {
        if (Prescription.isDosageErxEnabled()) {
            // A null config counts as "not true", so the referral is hidden and the observer is
            // never registered. No later referral update reaches this screen.
            if (isAidaGenerationActive() && digitalClinicConfig?.showAllRecommendationsForNurse != true) {
                Timber.a("PROD_ISSUE_SUMMARY:  referral feature flag false")
                updateRecommendationManager(RecommendationType.DOCTOR_REFERRAL, visibility = View.GONE)
                return
            }
            summaryViewModel.doctorReferralRecommendation?.observe(viewLifecycleOwner) { recommendation: Recommendation ->
                if (isRecordForConsultation(recommendation)) {
                    Timber.a("PROD_ISSUE_SUMMARY:  liveData doctor referral ")
                    // AIDA-generated referrals go to their own read-only view, and the write
                    // permission applies only to the manual view.
                    if ((recommendation.recommendationContent as? DoctorReferral)?.generatedByAida == true) {
                        (recommendation.recommendationContent as? DoctorReferral)?.let {
                            binding.doctorReferralItemViewForAida.showDoctorReferral(it)
                        }
                    } else {
                        binding.doctorReferralItemView.bindRecommendation(
                            recommendation,
                            hasPermissionToWriteRecommendation = hasPermission
                        )
                    }
                    updateDocsByYouVisibility()
                }
            }
        }else
        {
            Timber.a("PROD_ISSUE_SUMMARY:  referral feature flag false")
            updateRecommendationManager(RecommendationType.DOCTOR_REFERRAL, visibility = View.GONE)
        }
    }

    fun onAddDoctorNotesResult(resultCode: Int) {
        // Cancelled or failed results add nothing and do not refresh the parent.
        if (resultCode == Activity.RESULT_OK) {
            Timber.a("AddDoctornotes")
            summaryViewModel.addRecommendation(
                RecommendationParams(
                    RecommendationType.DOCTOR_NOTES, "", false, formGroupSubmissionId, "",
                    dcCategoryDetail, dcTreatmentDetails, treatmentBenefits
                )
            )
            // Called after the add request is issued, so the parent can refresh with the new
            // notes.
            notifyParentRefresh()
        }
    }

    fun hideRecommendationFab() {
        hideAddRecommendationButton()
    }

    fun updateAddRecommendationButton() {
        // Checks run in this order: history, lock or a pending AIDA assessment hides the button;
        // then a proactive consultation with the feature on hides it; then the HMO checks may show
        // the disabled variant.
        if (!isHistory && !isRecommendationLocked() && !shouldShowAidaAssessment()) {
            if (!Util.isProactiveConsultation(consultationDetail) || !Util.isProactiveFeatureEnabled()) {
                if (summaryViewModel.isHmoUser == true) {
                    // While AIDA generation is requested, a disabled button replaces the active
                    // one so a second recommendation cannot start.
                    if (summaryViewModel.aidaGenerationState.value is SummaryViewModel.ApiUiState.Requested) {
                        hideAddRecommendationButton()
                        binding.fabAddRecommendationDisabled.visibility = View.VISIBLE
                        return
                    }
                    if (binding.aidaEmptyDocument.isVisible) {
                        hideAddRecommendationButton()
                        binding.fabAddRecommendationDisabled.visibility = View.VISIBLE
                        return
                    }
                }
                // The button is shown only if some recommendation type is still unused, meaning
                // its view is gone, and the consultation is not closed.
                for (view in viewList) {
                    if (view.visibility == View.GONE && consultationEvent != ConsultationEvent.CLOSED) {
                        showAddRecommendationButton()
                        return
                    }
                }
                hideAddRecommendationButton()
                return
            }
        }
        hideAddRecommendationButton()
    }

    private fun saveNotesInfo(notesInfo: NotesInfo?) {
        // Saving needs both the notes and a consultation id. If either is null, the save is
        // skipped silently.
        notesInfo?.let {
            consultationId?.let { id ->
                summaryViewModel.saveNotesInfo(id, notesInfo)
            }
        }
    }

    override fun onRecommendationTapped(recommendationType: RecommendationType) {
        // Blocks only when both the manual and the AIDA doctor notes are still unsent. One sent
        // note is enough to continue.
        if (
            isSubmitNoteBeforeErx() &&
            binding.doctorNotesView.viewState == RecommendationViewState.UNSENT &&
            binding.doctorNotesViewForAida.viewState == RecommendationViewState.UNSENT
        ) {
            Timber.a("[ErxExplanation] Review and Send blocked — doctor notes not yet sent")
            DialogUtils.showNotesRequiredBeforeErxDialog(this)
            return
        }
        if (
            recommendationType == RecommendationType.PRESCRIPTION &&
            summaryViewModel.isErxExplanationEnabled(type)
        ) {
            // Without a consultation id the tap is ignored silently.
            val id = consultationId ?: return
            val prescriptionInfos = Prescription.getPrescriptionInfos(id)
            Timber.a(
                "[ErxExplanation] Review and Send tapped, consultationId=$id, medicines=${prescriptionInfos?.size ?: 0}"
            )
            val medicalRecommendation =
                MedicalRecommendation.fromPrescriptionInfos(prescriptionInfos, isMiniConsultation)
            summaryViewModel.sendMedicalRecommendation(id, medicalRecommendation)
        }
    }
    fun showAddRecommendationButton() {
        binding.fabAddRecommendation.visibility = View.VISIBLE
        updateFabVisibility()
    }

    private fun requestRecommendationAction(recommendationType: RecommendationType) {
        if (recommendationType == RecommendationType.LAB_TEST_REFERRAL) {
            DialogUtils.showSendRecommendationDialog(
                context,
                this,
                recommendationType,
                1015,
                getString(com.quadevel.qchat.R.string.add_doctor_notes_to_continue_lab_referral)
            )
        } else {
            showAddNotesDialog(recommendationType)
        }
    }

    private fun handleMiniConsultationOrders(fragment: SummaryFragment,
                                             orderItems: List<MiniConsultationOrderItem>,
                                             recommendationType: String, showCloseButton: Boolean?) {
        fragment.showApprovalDialogPopup(orderItems, recommendationType, showCloseButton)
    }

    private fun refreshSummaryViews(fragment: SummaryFragment) {
        fragment.markRequesting()
    }

    private fun onPaymentRequestResult(fragment: SummaryFragment,
                                       resultPaymentRequest: SummaryViewModel.ResultPaymentRequest) {
        fragment.handlePaymentRequest(resultPaymentRequest)
    }

    /**
     * The terms text is needed as long as at least one recommendation is still unsent.
     */
    private fun updateTermsAndConditionsVisibility() {
        for (view in viewList) {
            if (view.viewState == RecommendationViewState.UNSENT) {
                binding.tvTermAndConditionsOnline.visibility = View.VISIBLE
                return
            }
        }
        binding.tvTermAndConditionsOnline.visibility = View.GONE
    }

    /**
     * A visible AIDA generation card counts as content even when every recommendation view is
     * hidden.
     */
    private fun updateEmptyState() {
        if (binding.aidaGenerationCard.visibility == View.VISIBLE) {
            showSummaryContent()
            return
        }
        for (recommendation in viewList) {
            if (recommendation.visibility == View.VISIBLE) {
                showSummaryContent()
                return
            }
        }
        setupEmptyScreenTerms()
        binding.emptySummaryScreenLayout.emptyScreenContainer.visibility = View.VISIBLE
        binding.aidaEmptyDocument.visibility = View.VISIBLE
        updateFabVisibility()
        binding.summaryContainer.visibility = View.GONE

        // HMO users and AIDA Rx replace the generic empty icon and text with the AIDA empty state,
        // except in mini and digital clinic consultations.
        if ((aidaRxEnabled || summaryViewModel.isHmoUser == true) && !isMiniConsultation && !Utils.isDigitalClinic(type)) {
            binding.emptySummaryScreenLayout.ivEmptyIcon.visibility = View.GONE
            binding.emptySummaryScreenLayout.tvEmptyText.visibility = View.GONE
            showAidaRxEmptyState()
        }

        // This runs after the empty state is set up and overrides it. A live AIDA assessment in a
        // mini consultation shows the summary container instead. A null status does not equal
        // "terminated", so it counts as live.
        if (isMiniConsultationSession() && aidaEnabled == true && aidaAssessmentDetail != null && !aidaAssessmentDetail?.status.equals("terminated")) {
            binding.emptySummaryScreenLayout.emptyScreenContainer.visibility = View.GONE
            binding.aidaEmptyDocument.visibility = View.GONE
            updateFabVisibility()
            binding.summaryContainer.visibility = View.VISIBLE
        }
        // Set on every path that reaches the empty state, including the override above.
        binding.emptySummaryScreenLayout.tvTermAndConditionsOnlin.visibility = View.VISIBLE
    }

    private fun observeRecommendations() {
        summaryViewModel.recommendationLiveData?.observe(viewLifecycleOwner) { recommendation: Recommendation ->
            onRecommendationLoaded(
                recommendation
            )
        }
    }


    private fun notifyParentListener(documentId: String) {
        // Does nothing when the parent fragment does not implement the listener.
        if (parentFragment is SummaryUpdateListener) {
            (parentFragment as SummaryUpdateListener).onDocumentSelected(documentId)
        }
    }

    private fun shouldShowAidaAssessment(): Boolean {
        // A null assessment or status is not "terminated", so this can be true before any
        // assessment detail arrives.
        return aidaEnabled == true && miniConsultation == true && aidaAssessmentDetail?.status != "terminated" && isProactiveTakeOver() != true
    }


    private fun hideTreatmentNotesIfNeeded2() {
        if (Utils.isDigitalClinic(type)) {
            binding.treatmentNotesRecyclerView.visibility = View.GONE
        }
    }

    private fun updateRecommendationManager(
        recommendationType: RecommendationType,
        enabledOrDisabled: Int? = null,
        visibility: Int?
    ) {
        // A missing entry is created and stored back. Null arguments leave the existing field
        // values as they are.
        val recommendationTypeManager =
            recommendationTypeManagerMap[recommendationType] ?: RecommendationTypeManager()
        visibility?.let { recommendationTypeManager.visibility = it }
        enabledOrDisabled?.let { recommendationTypeManager.enabledOrDisabled = it }
        // Recomputed on every call, so it reflects the AIDA generation state at the time of the
        // latest update.
        recommendationTypeManager.isNurse = if(isAidaGenerationActive()) 1 else 0
        recommendationTypeManagerMap[recommendationType] = recommendationTypeManager
    }

    private fun getAidaErrorInfo(errorType: AidaErrorType) =
        when (errorType) {
            AidaErrorType.MAX_ATTEMPTS -> {
                AidaErrorInfo(
                    title = context.getString(com.quadevel.doctor.consultation.R.string.aida_max_attempt_error),
                    message = context.getString(com.quadevel.doctor.consultation.R.string.aida_max_attempt_erro_subtitle),
                    imageRes = com.quadevel.doctor.consultation.R.drawable.ic_max_attempts,
                )
            }
            AidaErrorType.NO_SUITABLE_MEDS -> {
                AidaErrorInfo(
                    title = context.getString(com.quadevel.doctor.consultation.R.string.aida_no_med_error),
                    message = context.getString(com.quadevel.doctor.consultation.R.string.aida_no_med_error_subtitle),
                    imageRes = com.quadevel.doctor.consultation.R.drawable.ic_max_attempts,
                )
            }
            AidaErrorType.NOT_ENOUGH_CONTEXT -> {
                AidaErrorInfo(
                    title = context.getString(com.quadevel.doctor.consultation.R.string.aida_not_enough_error),
                    message = context.getString(com.quadevel.doctor.consultation.R.string.aida_not_enough_error_subtitle),
                    imageRes = com.quadevel.doctor.consultation.R.drawable.ic_aida_no_context,
                )
            }
            // Shares the not-enough-context strings and image.
            AidaErrorType.GENERIC_ERROR -> {
                AidaErrorInfo(
                    title = context.getString(com.quadevel.doctor.consultation.R.string.aida_not_enough_error),
                    message = context.getString(com.quadevel.doctor.consultation.R.string.aida_not_enough_error_subtitle),
                    imageRes = com.quadevel.doctor.consultation.R.drawable.ic_aida_no_context,
                )
            }

            AidaErrorType.NO_CONSENT -> AidaErrorInfo(
                title = "",
                message = ""
            )
        }
    private fun showAidaErrorSheet(aidaErrorInfo: AidaErrorInfo) {
        // The flag is set even if a sheet with the same tag is already showing and no new one is
        // shown.
        isErrorBottomSheetShown = true
        val bottomSheet =
            DoctorNotesUpdationConfirmationBottmSheet.newInstance(
                "",
                consultationId,
                BottomSheetConfig(
                    title = aidaErrorInfo.title,
                    subTitle = aidaErrorInfo.message,
                    imageRes = aidaErrorInfo.imageRes,
                    primaryActionRes = aidaErrorInfo.primaryActionRes,
                    setCancelable = true,
                ),
            )
        val fragmentManager = requireActivity().supportFragmentManager
        bottomSheet.setListener(this)
        // The tag check stops a second sheet from stacking when errors arrive in quick succession.
        if (fragmentManager.findFragmentByTag("DoctorNotesUpdationConfirmationBottmSheet") == null) {
            bottomSheet.show(fragmentManager, "DoctorNotesUpdationConfirmationBottmSheet")
        }
    }

    fun submitHealthAssessment(healthAssessmentRequest: HealthAssessmentRequest?) {
        submitNotesListener?.onHealthAssessmentRequested(healthAssessmentRequest)
    }

    fun showErrorDialog(ucError: UCError?) {
        val errorMessage = ErrorMessageHelper.getErrorMessage(context, ucError)
        // Needs the fragment to be attached to an AppCompatActivity. Otherwise the cast throws.
        DialogUtils.showMessageDialog(activity as AppCompatActivity, getString(com.quadevel.qchat.R.string.madura_dialog_stw_title), errorMessage)
    }

}
