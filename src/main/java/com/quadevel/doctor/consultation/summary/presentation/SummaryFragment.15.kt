package com.quadevel.doctor.consultation.summary.presentation

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.compose.runtime.State
import com.quadevel.androidcommons.utils.ResourceUtil
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.analytics.trackIcd10Changed
import com.quadevel.doctor.consultation.databinding.FragmentRecommendationSummaryBinding
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewListener
import com.quadevel.doctor.consultation.recommendation.presentation.views.TreatmentNotesAdapter
import com.quadevel.doctor.consultation.util.DialogUtils
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.PrescriptionActionTypes
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.data.source.remote.ICDUtils
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfos
import com.quadevel.eprescription.model.DigitalClinicConfig
import com.quadevel.eprescription.network.model.DoctorNote
import com.quadevel.teleconsultation.data.model.ConsultationConfigurationApi
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import kotlinx.coroutines.delay
import timber.log.Timber

class SummaryFragment : BaseSummaryFragment(),
    ConfirmationDialogFragment.Callback,
    RecommendationViewListener
,
    BottomSheetCallback,
    DoctorNotesUpdationConfirmationBottmSheet.BottomSheetListener,
    TreatmentNotesAdapter.OnItemClickListener,
    RepeatPrescriptionListener {

    private var _binding: FragmentRecommendationSummaryBinding? = null
    // Throws if used before the view is bound or after _binding is cleared, so use it only within
    // the view lifecycle.
    private val binding get() = _binding!!
    private var prescriptionInfoList: List<PrescriptionInfo>? = null
    private var patientStatus: String? = null
    private var isPvtPractice: Boolean = false
    private var roomId: String? = null
    private var reviewRejectionReason: String? = null
    private var isMiniConsultation: Boolean = false
    private var isHistory: Boolean = false
    private var medicineReviewPopupActionType: String? = null
    lateinit var v: View
    private var primaryDiagnosisName: String = ""
    // Built once, on first access, and reused after that.
    private val amendClinicalProceduresConfig: ConsultationConfigurationApi.ApiAmendClinicalProceduresConfig by lazy {
        createAmendClinicalProceduresConfig()
    }

    private var type: String = ""
    private var consultationId: String? = null

    private fun addPrivacyPolicyLink(spannableString: SpannableStringBuilder) {
        val fullString: String =
            getString(R.string.terms_and_privacy_policy)
        val linkText =
            getString(R.string.quadevel_privacy_policy)
        // indexOf returns -1 when the localized link text does not occur in the full string. The
        // span is then skipped rather than set at a negative index.
        val cs1Start = fullString.indexOf(linkText)
        val clickableSpan1: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                openPrivacyPolicy(this@SummaryFragment)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Set after super so this colour replaces the link colour that ClickableSpan
                // applies. The underline from super is kept.
                ds.color =
                    ResourceUtil.getColor(
                        requireActivity(),
                        com.quadevel.eprescription.R.color.blue_green
                    )
            }
        }
        if (cs1Start >= 0) {
            // The indices come from fullString but are applied to spannableString, so
            // spannableString must hold the same text. Example: a start of 15 and a link length of
            // 14 give the span [15, 29).
            spannableString.setSpan(
                clickableSpan1,
                cs1Start,
                cs1Start + linkText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Restarts e-prescription generation after the ICD codes were edited. If prescriptions
     * already exist for the consultation it starts right away, otherwise the running
     * generation is cancelled first and restarted after a short delay.
     */
    private suspend fun showBottomSheetAfterEdit() {
        // Taken only when prescriptions already exist and the fragment is still attached. A
        // detached fragment falls to the cancel branch even if prescriptions exist, and then stops
        // at the check below.
        if (consultationId?.let { Prescription.getPrescriptionInfos(it) }?.isNotEmpty() == true &&
            isAdded &&
            !isDetached &&
            !isRemoving
        ) {
            Timber.d("erx regeneration started directly as icd is changed")
            trackIcd10Changed(primaryDiagnosisName)
        } else {
            getSummaryViewModel().cancelAirbenderDocumentGeneration()
            Timber.d("erx regeneration started after cancelling exiting polling as icd is changed during the erx generation")
            // Suspends 200 ms after cancelling before the restart. The fragment can be detached
            // during this wait, so its state is checked again below.
            delay(200)
        }
        // Checked again after the suspension so onBottomSheetClosed never runs on a fragment that
        // was removed while suspended.
        if (!isAdded || isDetached || isRemoving) {
            return
        }
        onBottomSheetClosed()
    }

    private fun refreshAllRecommendations() {
        // Every recommendation type is refreshed with the same value of 8.
        refreshRecommendation(RecommendationType.PRESCRIPTION, second = 8)
        refreshRecommendation(RecommendationType.DOCTOR_NOTES, second = 8)
        refreshRecommendation(RecommendationType.DOCTOR_REFERRAL, second = 8)
        refreshRecommendation(RecommendationType.FOLLOW_UP, second = 8)
        refreshRecommendation(RecommendationType.TEST_RECOMMENDATION, second = 8)
        refreshRecommendation(RecommendationType.MINI_CONSULTATION, second = 8)
        refreshRecommendation(RecommendationType.PVT_CONSULTATION_FEE, second = 8)
        refreshRecommendation(RecommendationType.ONLINE_DOCTOR_REFERRAL, second = 8)
        refreshRecommendation(RecommendationType.HEALTH_ASSESSMENT, second = 8)
        refreshRecommendation(RecommendationType.LAB_TEST_REFERRAL, second = 8)
    }

    private fun observeRecommendation2(isDocument: Boolean) {
        // If the view model returns no LiveData, nothing is observed and the view keeps its
        // current state.
        var healthAssessmentRecommendationLiveData = getSummaryViewModel().getHealthAssessmentRecommendation()
            healthAssessmentRecommendationLiveData?.observe(viewLifecycleOwner) {
            // Applies only records for this consultation, so data left over from another
            // consultation is ignored.
            if (isRecordForConsultation(it)) {
                Timber.d("PROD_ISSUE_SUMMARY:  liveData rest recommendation")
                binding.healthAssessmentItemView.setRecommendation(it, history = isDocument)
                updateDocsByYouVisibility()
            }
        }
    }

    private fun readArguments() {
        consultationId = arguments?.getString("consultation_id")
        roomId = arguments?.getString("conversation_id")
        // A missing status becomes an empty string, never null.
        patientStatus = arguments?.getString("patient_status") ?: ""
        isPvtPractice = arguments?.getBoolean("is_pvt_practice") ?: false
        // This local shadows the isHistory property, and only setHistory receives the value here.
        // The key is upper case, unlike the other argument keys.
        val isHistory: Boolean = arguments?.getBoolean("IS_HISTORY") ?: false
        setHistory(isHistory)
    }

    private fun observeRecommendationTypeSelection() {
        getAddRecommendationBottomSheetViewModel().setOnBottomSheetRecommendedTypeClickListener { it ->
            handleRecommendationClick(it)
        }
    }

    private fun showSummaryContent() {
        Timber.d("PROD_ISSUE_SUMMARY:  hide empty screen")
        binding.emptySummaryScreenLayout.emptyScreenContainer.visibility = View.GONE
        binding.aidaEmptyDocument.visibility = View.GONE
        updateFabVisibility()
        binding.summaryContainer.visibility = View.VISIBLE
    }

    private fun showAddRecommendationDisabled() {
        showTopStatusSnackbar(
            isHistory,
            true,
            getString(R.string.add_recommendation_disabled)
        )
    }

    private fun showDoctorNotes(
        notes: DoctorNote?,
        notesInfo: NotesInfo
    ) {
        // Right when we get the summary notes are displayed with just data from DoctorNoteInfo
        binding.doctorNotesViewForAida.bindWithDefaults(notesInfo)
        // If we have diagnosis present we fire the api
        val diagnosisCodes = notes?.let { ICDUtils.getDiagnosisCodes(it) }
        // Without diagnosis codes, the notes are saved and shown from notesInfo alone. With codes,
        // the ICD details are fetched and the notes are redrawn on each emission.
        if (diagnosisCodes.isNullOrEmpty()) {
            saveNotesInfo(notesInfo)
            binding.doctorNotesViewForAida.bindWithDefaults(notesInfo)
            Timber.d(
                "Notes is generated by aida and displayed - no diagnosis codes present, current state - GENERATED"
            )
        } else {
            val icdLiveData = getSummaryViewModel().getIcdCodesDetails(diagnosisCodes)
            // Bound to the view lifecycle, so the observer is dropped when the view is destroyed.
            icdLiveData.observe(viewLifecycleOwner, { icdCodesResult ->
                displayAidaNotes(icdCodesResult, notes, diagnosisCodes, notesInfo)
            })
        }
    }

    private fun getDigitalClinicConfig(): DigitalClinicConfig? {
        // Returns null when no action executor is set. A non-null result of another type throws
        // ClassCastException at this cast.
        return PrescriptionConfig.getInstance().getActionExecutor()?.executeSync(
            PrescriptionActionTypes.GET_DIGITAL_CLINIC_CONFIGURATION, null
        ) as DigitalClinicConfig?
    }

    private fun showDeleteConfirmation(recommendationType: RecommendationType) {
        when (recommendationType) {
            RecommendationType.DOCTOR_NOTES -> {
                // Show the updated delete message if MR is available
                val prescriptionInfoList =
                    getSummaryViewModel().getPrescriptionRecommendation()?.value?.recommendationContent
                // Removing doctor notes while ICD is enabled and prescriptions exist uses its own
                // code and a message that mentions the prescriptions.
                if (this.isICDEnabled() && prescriptionInfoList is PrescriptionInfos &&
                    prescriptionInfoList.prescriptionInfoList.orEmpty().isNotEmpty()
                ) {
                    DialogUtils.showDeleteRecommendationDialog(
                        context,
                        this,
                        recommendationType,
                        1014,
                        getString(com.quadevel.qchat.R.string.sure_to_remove_dn_with_mr)
                    )
                } else {
                    DialogUtils.showDeleteRecommendationDialog(
                        context,
                        this,
                        recommendationType,
                        1009,
                        getString(com.quadevel.qchat.R.string.sure_to_remove_dn)
                    )
                }
            }
            RecommendationType.PRESCRIPTION -> {
                DialogUtils.showDeleteRecommendationDialog(
                    context,
                    this,
                    recommendationType,
                    1008,
                    getString(com.quadevel.qchat.R.string.sure_to_remove_mr)
                )
            }
            RecommendationType.DOCTOR_REFERRAL -> {
                DialogUtils.showDeleteRecommendationDialog(
                    context,
                    this,
                    recommendationType,
                    1010,
                    getString(com.quadevel.qchat.R.string.are_you_sure_to_delete_doctor_referral)
                )
            }
            RecommendationType.FOLLOW_UP -> {
                DialogUtils.showDeleteRecommendationDialog(
                    context,
                    this,
                    recommendationType,
                    1011,
                    getString(com.quadevel.qchat.R.string.are_you_sure_to_delete_follow_up)
                )
            }
            RecommendationType.REST_LETTER -> {
                DialogUtils.showDeleteRecommendationDialog(
                    context,
                    this,
                    recommendationType,
                    1017,
                    getString(R.string.sure_to_remove_rr)
                )
            }
            // Health assessment, test recommendation and consultation fee share one message, so
            // here only the code tells them apart.
            RecommendationType.HEALTH_ASSESSMENT -> {
                DialogUtils.showDeleteRecommendationDialog(
                    context,
                    this,
                    recommendationType,
                    1022,
                    getString(R.string.sure_to_remove_test)
                )
            }
            RecommendationType.TEST_RECOMMENDATION -> {
                DialogUtils.showDeleteRecommendationDialog(
                    context,
                    this,
                    recommendationType,
                    1019,
                    getString(R.string.sure_to_remove_test)
                )
            }
            RecommendationType.LAB_TEST_REFERRAL -> {
                DialogUtils.showDeleteRecommendationDialog(
                    context,
                    this,
                    recommendationType,
                    1025,
                    getString(R.string.sure_to_remove_lab_test)
                )
            }
            RecommendationType.PRODUCT_RECOMMENDATION -> {
                DialogUtils.showDeleteRecommendationDialog(
                    context,
                    this,
                    recommendationType,
                    1033,
                    getString(R.string.sure_to_remove_product_recommendation)
                )
            }
            RecommendationType.PVT_CONSULTATION_FEE -> {
                DialogUtils.showDeleteRecommendationDialog(
                    context,
                    this,
                    recommendationType,
                    1021,
                    getString(R.string.sure_to_remove_test)
                )
            }
            else -> {
                // Don't show dialog for other types
                Timber.d("No recommendationType to show delete dialog confirmation")
            }
        }
    }

    private fun observePrescriptionRecommendation() {
        getSummaryViewModel().getPrescriptionRecommendation()?.observe(viewLifecycleOwner) {
            // If this is not a mini consultation, or the AIDA assessment is not complete, the view
            // is updated. Otherwise a takeover flag of exactly false copies prescriptions from the
            // recommendation. A flag of true or null updates the view instead.
            if(!isMiniConsultation || !isAidaAssessmentCompleted()) {
                if (isRecordForConsultation(it)) {
                    updateRecommendationView(it)
                }
            } else if(isMiniConsultation && isAidaAssessmentCompleted()){
                // The comparison `== false` treats a null takeover flag like true.
                if(isRecordForConsultation(it) && getTakeOverFlag()==false) {
                    updatePrescriptionsFromRecommendation(it)
                } else if(isRecordForConsultation(it)) {
                    updateRecommendationView(it)
                }
            }
        }
    }

    private fun observeViewModelData2() {
        // All three observers follow the view lifecycle and stop when the view is destroyed.
        getSummaryViewModel().getRecommendationResult().observe(viewLifecycleOwner, ::handleResultRecommendation)
        getSummaryViewModel().getLeaveScreenAfterPrescriptionFlow().observe(viewLifecycleOwner) {
            handleBooleanResult(it)
        }
        getSummaryViewModel().getPaymentRequestResult().observe(viewLifecycleOwner, ::handlePaymentRequest)
    }

    // Gives code outside the class access to these private members and actions.
    companion object {
        fun reloadSummary(fragment: SummaryFragment) {
            fragment.showRejectionReasonDialog()
        }
        fun getScreenType(state: State<DocumentScreenType>): DocumentScreenType {
            return getDocumentScreenType(state)
        }
        fun setMedicineReviewPopupActionType(fragment: SummaryFragment, source: String?) {
            fragment.medicineReviewPopupActionType = source
        }
        fun setReviewRejectionReason(fragment: SummaryFragment, source: String?) {
            fragment.reviewRejectionReason = source
        }
    }
}
