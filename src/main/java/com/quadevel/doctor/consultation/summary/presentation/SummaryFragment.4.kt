package com.quadevel.doctor.consultation.summary.presentation

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.Toast
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.webView.CommonWebViewActivity
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.data.model.network.AidaAssessmentDetail
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.detail.presentation.model.ConsultationDetailToolbarViewModel
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationView
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewListener
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewState
import com.quadevel.doctor.consultation.recommendation.presentation.views.TreatmentNotesAdapter
import com.quadevel.doctor.consultation.summary.data.AidaSummary
import com.quadevel.doctor.consultation.summary.domain.RecommendationParams
import com.quadevel.doctor.consultation.util.Constants
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.network.model.formatDate
import com.quadevel.transporter.LogLevel
import com.quadevel.transporter.errorevent.TransporterInstance
import timber.log.Timber

internal class SummaryFragment : BaseSummaryFragment(), ConfirmationDialogFragment.Callback,
    RecommendationViewListener, BottomSheetCallback, DoctorNotesUpdationConfirmationBottmSheet.BottomSheetListener,
    TreatmentNotesAdapter.OnItemClickListener, RepeatPrescriptionListener {
    
    private val TAG = SummaryFragment::class.java.simpleName
    private var isPvtPractice: Boolean = false

    /**
     * The view model is scoped to this fragment. The factory runs on first access and needs the
     * fragment attached to an activity.
     */
    private val summaryViewModel: SummaryViewModel by viewModels {
        SummaryViewModelFactory(requireActivity().application, SummaryRepository())
    }
    private lateinit var viewList: MutableList<RecommendationView>
    private var consultationId: String? = null
    private var formGroupSubmissionId: String = ""
    private var primaryDiagnosisCode = ""
    private var primaryDiagnosisName = ""
    private var doctorNotesCount: String? = null
    private var dcCategoryDetail: String? = null
    private var dcTreatmentDetails: String? = null
    private var treatmentBenefits: ArrayList<String>? = null
    private var aidaSummary : List<AidaSummary>? = null
    private var aidaAssessmentDetail : AidaAssessmentDetail? = null
    private var isHistory : Boolean = false
    private var type = ""
    private var isMedicinePrescribedByAida = false
    private var isConsultationFromValidation = false
    private var miniConsultation: Boolean = false

    private fun showWriteNotesDialog() {
        try {
            // Any throwable from building or showing the dialog is only printed. The dialog is
            // then not shown and no callback follows.
            ConfirmationDialogFragment.newBuilder()
                .setMessage(getString(R.string.send_treatment_notes_before_inviting))
                .setPositiveButtonText(getString(R.string.write_notes))
                .setNegativeButtonText(
                    getString(
                        com.quadevel.eprescription.R.string.cancel
                    )
                )
                .setRequestCode(1027)
                .setStyle(com.quadevel.eprescription.R.style.ReviewNotesDialogStyle)
                .build()
                .show(childFragmentManager, TAG)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    private fun showTermsAndConditions() {
        getBinding().tvTermAndConditionsOnline.visibility = View.VISIBLE
    }

    private fun setUpSubmittedUi(data: ConsultationDetail?) {
        Timber.a.a("PROD_ISSUE_SUMMARY:  setUpSubmittedUI")
        val consultationNotes = data?.consultationNotes
        // Each step takes the running count and returns the updated count for the next step,
        // starting from 0. Arguments are evaluated before the outer call, so the innermost call
        // runs first: prescription, doctor notes, doctor referral, lab referral, rest, then test
        // recommendations.
        val visibleCount = showTestRecommendations(consultationNotes, data,
            showRestRecommendations(consultationNotes, data,
                setUpSubmittedLabReferral(consultationNotes, data,
                    setUpSubmittedDoctorReferral(consultationNotes,
                        setUpDoctorNotes(consultationNotes,
                            setUpSubmittedPrescription(consultationNotes, data, 0))))))
        // The private-practice fee step is only applied when isPvtPractice. Follow-up and product
        // recommendation then add to the same count before checkRecommendationsLoaded receives the
        // total.
        checkRecommendationsLoaded(
            showProductRecommendation(consultationNotes,
                setUpSubmittedFollowUp(consultationNotes,
                    if (isPvtPractice) showPvtPracticeConsultationFee(consultationNotes, data, visibleCount) else visibleCount)))
    }

    private fun checkConsultationDetailByAida(consultationDetail: ConsultationDetail?) {
        // A null aidaAssessmentDetail or status makes equals return false, so the method returns
        // early and the standard layout stays in place.
        if (!aidaAssessmentDetail?.status.equals("completed")) {
            return
        }

        // Only the first summary's prescribable medicines are used. A non-null aidaSummary is
        // expected to hold at least one element, since get(0) on an empty list throws.
        val prescribableMeds = aidaSummary?.get(0)?.prescribableMeds
        val erxReviewStatus = consultationDetail?.consultation?.attributes?.erxReviewStatus
        val erxRejectionReason = consultationDetail?.consultation?.attributes?.erxRejectionReason
        hideAddRecommendationFab()
        // This is false only when the sub status is aida_rejected and the eRx review status is
        // rejected. Otherwise it is true, including when either value is null.
        val isMedicineRejectedByAida =
            !(aidaAssessmentDetail?.subStatus.equals("aida_rejected") && erxReviewStatus.equals("rejected"))
        // The flag is only ever set to true here and is not reset when the medicine list is empty.
        if (!prescribableMeds.isNullOrEmpty()) {
            isMedicinePrescribedByAida = true
        }
        getBinding().allViewLayout.visibility = View.GONE
        getBinding().aidaSuggestedLinearLayout.visibility = View.VISIBLE
        showSummaryContent()
        getBinding().aidaComposeView1.visibility = View.VISIBLE
        // Validation details are fetched only for consultations opened from validation that carry
        // a validationId.
        if (isConsultationFromValidation) {
            consultationDetail?.consultation?.attributes?.validationId
                ?.let { summaryViewModel.fetchValidationDetail(it) }
        }

        // Both states are collected inside the composition, so the documents view recomposes
        // whenever either flow emits.
        getBinding().aidaComposeView1.setContent {
            val aidaDocumentStatus by summaryViewModel.getAidaDocumentStatus().collectAsState()
            val patientProfileEditState by summaryViewModel.getPatientProfileEditState().collectAsState()
            AidaAssessmentDocuments(
                AidaAssessmentDocumentsData(
                    consultationDetail, isHistory, isMedicineRejectedByAida, getFormattedStartTime(),
                    isConsultationFromValidation, aidaDocumentStatus, patientProfileEditState
                ) { openPatientProfileEdit(consultationDetail) }
            )
        }
        showPrescriptions(consultationDetail, prescribableMeds)
        if(isHistory) {
            getBinding().aidaDocMessageText.visibility = View.GONE
            // Elvis binds tighter than ==, so a null sub status compares as "" and never matches.
            if(aidaAssessmentDetail?.subStatus ?: "" == "aida_rejected") {
                getBinding().prescriptionViewForAida.visibility = View.GONE
            }
        }
        // Show Rejection Text
        getBinding().aidaComposeView2.visibility = View.VISIBLE
        getBinding().aidaComposeView2.setContent {
            AidaRejectionReasonView(consultationDetail, isHistory, erxRejectionReason)
        }
    }

    private fun getFormattedStartTime(): String? {
        // Returns null when there is no start time, so the documents view gets no formatted time.
        aidaAssessmentDetail?.startTime?.let {
            return formatDate(
                it.toLong(), "dd MMMM YYYY, HH:mm"
            )
        }
        return null
    }

    private fun getConsultationDetailToolbarViewModel(): ConsultationDetailToolbarViewModel {
        // Scoped to the activity, so the same instance is shared with other fragments of that
        // activity.
        return ViewModelProvider(requireActivity()).get(ConsultationDetailToolbarViewModel::class.java)
    }

    private fun hasAirbenderGeneratedDocuments(): Boolean {
        return summaryViewModel.getPrescriptionInfo().airbenderGeneratedDocuments
    }

    private fun hasAirbenderGeneratedPrescriptions(): Boolean {
        val prescriptionInoList: List<PrescriptionInfo>? =
            consultationId?.let { Prescription.getPrescriptionInfos(it) }
        // A null consultationId or an empty list yields false. A null flag on an item counts as
        // not generated.
        if (prescriptionInoList != null && !prescriptionInoList.isEmpty()) for (prescriptionInfo in prescriptionInoList) {
            if (prescriptionInfo.airbenderGeneratedDocuments == true) return true
        }
        return false
    }

    private fun openPrivacyPolicy() {
        val privacyPolicyUrl = PrescriptionConfig.getInstance()
            .privacyPolicyUrl
        // A missing URL shows a toast and logs an error event instead of opening an empty web
        // view.
        if (privacyPolicyUrl.isNullOrEmpty()) {
            Toast.makeText(
                requireContext(),
                requireContext().resources.getString(com.quadevel.androidcommons.R.string.something_went_wrong),
                Toast.LENGTH_SHORT
            ).show()
            TransporterInstance.logGenericEvent(
                Constants.SummaryScreenConstant.getSummaryScreenName(),
                TAG, Constants.SummaryScreenConstant.getSummaryScreenPrivacyPolicyError(),
                LogLevel.ERROR
            )
            return
        }
        val intent = Intent(requireContext(), CommonWebViewActivity::class.java)
        intent.putExtra("content_url", privacyPolicyUrl)
        intent.putExtra(
            "webview_title",
            getString(R.string.privacy_policy)
        )
        startActivity(intent)
    }

    private fun setUpClickListeners() {
        // The disabled FAB always passes true for the notes-present argument. The enabled FAB
        // passes the current areNotesPresent() result.
        getBinding().fabAddRecommendationDisabled.setOnClickListener { openAddRecommendationBottomSheet(null, it, miniConsultation, true, hasAirbenderGeneratedDocuments(), formGroupSubmissionId) }
        getBinding().fabAddRecommendation.setOnClickListener { openAddRecommendationBottomSheet(null, it, miniConsultation, areNotesPresent(), hasAirbenderGeneratedDocuments(), formGroupSubmissionId) }
        getBinding().doctorNotesView.setOnClickListener { openDoctorNotes(view = it, miniConsultation, isHistory) }
        getBinding().doctorNotesViewForAida.setOnClickListener { openDoctorNotes(view = it, miniConsultation, isHistory) }
        getBinding().followUpItemView.setOnClickListener { openRecommendationDeepLink(view = it, primaryDiagnosisName, miniConsultation, isHistory) }
        getBinding().prescriptionView.setOnClickListener { openPrescriptionBottomSheet(view = it, miniConsultation, isHistory, this, token = null) }
        getBinding().prescriptionViewForAida.setOnClickListener { openPrescriptionBottomSheet(view = it, miniConsultation, isHistory, this, token = null) }
        getBinding().restLetterItemView.setOnClickListener { openRecommendationDeepLink(view = it, primaryDiagnosisName, miniConsultation, isHistory) }
        getBinding().healthAssessmentItemView.setOnClickListener { openRecommendationDeepLink(view = it, primaryDiagnosisName, miniConsultation, isHistory) }
        getBinding().doctorReferralItemView.setOnClickListener { openRecommendationDeepLink(view = it, primaryDiagnosisName, miniConsultation, isHistory) }
        getBinding().doctorReferralItemViewForAida.setOnClickListener { openRecommendationDeepLink(view = it, primaryDiagnosisName, miniConsultation, isHistory) }
        getBinding().testRecommendationItemView.setOnClickListener { openRecommendationDeepLink(view = it, primaryDiagnosisName, miniConsultation, isHistory) }
        getBinding().pvtPracticeConsultationFeeItemView.setOnClickListener { openRecommendationDeepLink(view = it, primaryDiagnosisName, miniConsultation, isHistory) }
        getBinding().doctorLabReferralNotesView.setOnClickListener {  openDoctorLabRefNotes(view = it, miniConsultation, isHistory) }
    }

    /**
     * Doctor notes only count as missing for a prescription in a mini consultation, when the notes
     * view is still unsent and no notes count was received.
     */
    private fun isDoctorNotesMissing(type: RecommendationType): Boolean =
        (miniConsultation && type == RecommendationType.PRESCRIPTION) && getBinding().doctorNotesView.isUnsent() && doctorNotesCount.isNullOrEmpty()

    private fun submitRecommendation(type: RecommendationType) {
        dismissInsuranceBenefitsSheet()
        logRecommendationAnalytics(type)
        // Direct-action types are checked before the notes requirement, so they bypass it. A
        // recommendation is only created once both checks pass.
        if (isDirectActionRecommendation(type)) {
            requestRecommendationAction(type)
        } else if (isDoctorNotesMissing(type)) {
            // The sheet is not dismissed on this path, and no recommendation is created.
            onAddDoctorNotesResult(-1)
        } else {
            dismissAddRecommendationSheet()
            logProductRecommendationAnalytics(type = type)
            summaryViewModel.createRecommendation(RecommendationParams(type, primaryDiagnosisCode, miniConsultation, formGroupSubmissionId, primaryDiagnosisName, dcCategoryDetail, dcTreatmentDetails, treatmentBenefits))
        }
    }

    /**
     * viewList must already be assigned before this runs. Each call appends again, so calling it
     * twice duplicates entries.
     */
    private fun initViewList() {
        viewList.add(getBinding().followUpItemView)
        viewList.add(getBinding().doctorReferralItemView)
        viewList.add(getBinding().doctorReferralItemViewForAida)
        viewList.add(getBinding().doctorNotesView)
        viewList.add(getBinding().doctorNotesViewForAida)
        viewList.add(getBinding().doctorLabReferralNotesView)
        viewList.add(getBinding().prescriptionView)
        viewList.add(getBinding().prescriptionViewForAida)
        viewList.add(getBinding().productRecommendationItemView)
        viewList.add(getBinding().restLetterItemView)
        viewList.add(getBinding().healthAssessmentItemView)
        viewList.add(getBinding().testRecommendationItemView)
        // The fee view is tracked only for private practice, matching the conditional step in
        // setUpSubmittedUi.
        if (isPvtPractice)
            viewList.add(getBinding().pvtPracticeConsultationFeeItemView)
    }

    /**
     * Handles a click on a recommendation item view.
     */
    private fun onRecommendationItemClicked(view: View) {
        // Throws ClassCastException if a view that is not a RecommendationView is passed in.
        val recommendationView = view as RecommendationView
        if (recommendationView.viewState == RecommendationViewState.UNSENT) {
            if (recommendationView.recommendationType == RecommendationType.LAB_TEST_REFERRAL) {
                // The edited-notes flag is stored per consultation by appending consultationId to
                // the key. A null id produces the key suffix "null".
                val sharedPreferences : SharedPreferences = requireActivity()
                    .getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                val notesEdited : Boolean =
                    sharedPreferences.getBoolean("is_notes_edited" + consultationId, false)
                if (notesEdited) {
                    onBottomSheetClosed()
                    // clear() removes every key in this preferences file, not only this
                    // consultation's flag. It is applied asynchronously after the bottom sheet
                    // callback runs.
                    editor.clear()
                    editor.apply()
                }
                else {
                    // An unsent lab referral whose notes were not edited is reopened for editing.
                    // Diagnosis category, treatment details and benefits are passed as null.
                    summaryViewModel.editUnsentRecommendation(
                        RecommendationParams(
                            recommendationView.recommendationType, primaryDiagnosisCode, miniConsultation, formGroupSubmissionId, primaryDiagnosisName, null, null, null)
                    )
                }

            } else {
                    summaryViewModel.editUnsentRecommendation(
                        RecommendationParams(
                            recommendationView.recommendationType, primaryDiagnosisCode, miniConsultation, formGroupSubmissionId, primaryDiagnosisName, null, null, null)
                    )
            }
        } else {
            // Sent recommendations open in view mode regardless of their type.
            summaryViewModel.viewSentRecommendation(recommendationView.recommendationType, miniConsultation)
        }
    }

}
