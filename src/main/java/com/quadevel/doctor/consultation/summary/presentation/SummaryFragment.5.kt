package com.quadevel.doctor.consultation.summary.presentation

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.helper.observeValue
import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.doctor.consultation.analytics.trackRecommendationIssued
import com.quadevel.doctor.consultation.data.model.network.AidaAssessmentDetail
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.PaymentRequest
import com.quadevel.doctor.consultation.data.model.network.PrescriptionConsultation
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewListener
import com.quadevel.doctor.consultation.recommendation.presentation.views.TreatmentNotesAdapter
import com.quadevel.doctor.consultation.transporter.TransporterLogger
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.PvtPracticeConsultationFee
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.eprescription.network.model.formatDate
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationOrderItem
import com.quadevel.transporter.errorevent.TransporterInstance
import timber.log.Timber

class SummaryFragment : 
    BaseSummaryFragment(),
    ConfirmationDialogFragment.Callback,
    RecommendationViewListener,
    BottomSheetCallback,
    DoctorNotesUpdationConfirmationBottmSheet.BottomSheetListener,
    TreatmentNotesAdapter.OnItemClickListener,
    RepeatPrescriptionListener {

    private var doctorId: String? = null
    private var doctorName: String? = null
    private var doctorSpeciality: String? = null
    private var doctorReferral: String? = null
    private var consultationId: String? = null
    private var patientRelationship: String? = null
    private var patientName: String? = null
    private var testProcedure: String? = null
    lateinit var v: View
    private var consultationDetail: ConsultationDetail? = null
    private var isMedicinePrescribedByAida: Boolean = false
    private var isHistory: Boolean = false
    /**
     * This is Compose state, so changing it makes the AIDA section re-render with the buttons
     * enabled or disabled.
     */
    private val enableAcceptRejectPrescriptionButton = mutableStateOf(true)
    private var aidaAssessmentDetail: AidaAssessmentDetail? = null
    private var dcCategoryDetail: String? = null
    private var dcTreatmentDetails: String? = null
    private var isDcTreatmentNoteChipSelected: Boolean = false
    private var isErrorBottomSheetShown: Boolean = false
    private var isMiniConsultation: Boolean = false
    private var treatmentBenefits: ArrayList<String>? = null
    private val TAG = SummaryFragment::class.java.simpleName
    /**
     * This stays empty until it is assigned, and it is passed as-is to the doctor notes screen.
     */
    private var formGroupSubmissionId: String = ""
    private var type: String = ""

    /**
     * Handles the failure response and logs it.
     * @param type The type of recommendation.
     * @param error The error of recommendation.
     */
    private fun handleFailureResponse(type: RecommendationType, error: UCError?) {
        Timber.a("setViewBasedOnFailureResponse $type")
        // The failure is logged before the attach check, so it is recorded even when no error UI
        // can be shown.
        TransporterLogger.instance.logPrescriptionNotSentIssue(
            TAG,
            consultationId,
            "type: $type, error: ${error?.message}, ${error?.statusCode}"
        )
        binding.loaderLayout.visibility = View.GONE
        if (!isFragmentAttached()) return
        // SSL errors get the plain error message instead of the error dialog built from the
        // UCError.
        if (ErrorUtils.isSslError(error)) {
            showErrorMessage()
        } else {
            showErrorDialog(error)
        }
    }

    /**
     * Sends the prescription card to the patient if available,
     * then notifies the view model once Peldavik responds.
     * Always notifies the view model — skipping the card if there are no items to send.
     */
    private fun handlePrescriptionCard(recommendation: Recommendation?) {
        // A null recommendation or content of another type gives a null cast, so hasItems is false
        // and the card is skipped.
        val prescriptionInfos = recommendation
            ?.recommendationContent as? com.quadevel.eprescription.domain.model.PrescriptionInfos
        val hasItems = prescriptionInfos?.prescriptionInfoList?.isNotEmpty() == true

        // Both branches end in onPrescriptionCardStepDone, so the view model's card step always
        // completes. With items, it completes only after the Peldavik response callback; without
        // items, it completes at once.
        if (hasItems) {
            Timber.a(
                "[ErxFlow] cid=$consultationId | sending eRx card (items=${prescriptionInfos?.prescriptionInfoList?.size})"
            )
            handleRecommendation(
                RecommendationType.PRESCRIPTION,
                recommendation,
                0,
                {
                    Timber.a("[ErxFlow] cid=$consultationId | Peldavik responded to eRx card")
                    getSummaryViewModel().onPrescriptionCardStepDone()
                }
            )
        } else {
            Timber.q("[ErxFlow] cid=$consultationId | no prescription items to send as card, skipping card step")
            getSummaryViewModel().onPrescriptionCardStepDone()
        }
    }

    /**
     * Handles the success response.
     * @param type The type of recommendation.
     * @param recommendation The recommendation object.
     * @param isSuccessful Indicates whether the response was successful.
     * @param fetchLatestRevisedVersion Indicates whether to fetch the latest revised version.
     */
    private fun handleRecommendationSuccess(
        type: RecommendationType,
        recommendation: Recommendation?,
        isSuccessful: Boolean,
        fetchLatestRevisedVersion: Boolean,
    ) {
        binding.loaderLayout.visibility = View.GONE
        // When the fragment is detached, only onRecommendationSuccess runs, even for an
        // unsuccessful response. Every view update, the version lookup and tracking are skipped.
        if(!isFragmentAttached()) {
            onRecommendationSuccess(type)
            return
        }
        Timber.a("setViewBasedOnSuccessResponse $type")
        if (isSuccessful) {
            showRecommendationSubmitted(type)
            onRecommendationSent(type)
            updateTermsVisibility()
            // Version 0 and an empty history are what handleRecommendation and tracking receive
            // whenever the latest revised version is not fetched.
            var version = 0
            var history = ""
            if (fetchLatestRevisedVersion) {
                // Sending and tracking wait for the latest revised version and history, so both
                // run inside the observer rather than right after this call.
                getSummaryViewModel().getLatestRevisedVersion(type)
                    .observeValue {
                        version = it.first
                        history = it.second
                        handleRecommendation(type, recommendation, version)
                        trackRecommendationSent(version, history, type)
                    }
            } else {
                // The separate prescription card step applies only to a PRESCRIPTION in a mini
                // consultation with the card enabled. Every other case sends through
                // handleRecommendation directly.
                if (type == RecommendationType.PRESCRIPTION
                    && isMiniConsultation
                    && getSummaryViewModel().isPrescriptionCardEnabled()
                ) {
                    handlePrescriptionCard(recommendation)
                    trackRecommendationSent(version, history, type)
                } else {
                    handleRecommendation(type, recommendation, version)
                    trackRecommendationSent(version, history, type)
                }
            }
            // DOCTOR_NOTES is the one successful type that never goes through
            // processRecommendation.
            if (type != RecommendationType.DOCTOR_NOTES) {
                processRecommendation(type)
            }
        } else {
            showErrorDialog(null)
        }
    }

    private fun handlePaymentRequest(
        type: RecommendationType,
        recommendation: Recommendation?,
        paymentRequest: PaymentRequest
    ) {
        binding.loaderLayout.visibility = View.GONE
        if(!isFragmentAttached()) return
        showRecommendationSubmitted(type)
        onRecommendationSent(type)
        updateTermsVisibility()
        val amount = paymentRequest.amount
        val pvtPracticeConsultationFee =
            recommendation?.recommendationContent as? PvtPracticeConsultationFee
        forwardPvtConsultationFee(
            pvtPracticeConsultationFee,
            paymentRequest.id
        )
        // Null doctor and patient fields are tracked as empty strings rather than dropped.
        val trackDoctorSendsConsultationFeeRecommendation = TrackDoctorSendsRecommendationModel(
            "consultation_fee",
            doctorId ?: "",
            doctorName ?: "",
            patientRelationship ?: "",
            patientName ?: "",
            amount,
            doctorReferral ?: "",
            testProcedure ?: "",
            consultationId ?: "",
            doctorSpeciality ?: "",
            0,
            ""
        )
        trackRecommendationIssued(trackDoctorSendsConsultationFeeRecommendation)
    }

    private fun setupConsultationFeeRecommendation(
        notes: PrescriptionConsultation.ConsultationNotes?,
        contentResponse: ConsultationDetail?,
        submittedCount: Int
    ): Int {
        var submittedCount1 = submittedCount
        // Only the first consultation fee entry is used. An empty or null list leaves
        // submittedCount unchanged; otherwise it rises by one, for example 2 becomes 3.
        notes?.consultationFeeRecommendation?.takeIf { it.isNotEmpty() }?.let {
            val pvtConsultationFee = it[0].toDomainModel()
            // The amount and payment status from the consultation detail, when present, replace
            // the values carried in the notes entry.
            contentResponse?.consultation?.consultationFee?.let { item ->
                pvtConsultationFee.consultationFee = item.amount
                pvtConsultationFee.paymentStatus = item.status
            }

            binding.pvtPracticeConsultationFeeItemView
                .bindConsultationFee(
                    pvtConsultationFee,
                    isDcTreatmentNoteChipSelected
                )
            Timber.a("PROD_ISSUE_SUMMARY:  setUpSubmittedUI consultation fee recommendation")
            binding.pvtPracticeConsultationFeeItemView.showSubmittedState()

            submittedCount1++
            showRecommendationSubmitted(RecommendationType.PVT_CONSULTATION_FEE)
            processRecommendation(RecommendationType.PVT_CONSULTATION_FEE)
        }

        return submittedCount1
    }

    private fun setupDoctorReferralRecommendation(
        notes: PrescriptionConsultation.ConsultationNotes?,
        contentResponse: ConsultationDetail?,
        submittedCount: Int
    ): Int {
        var submittedCount1 = submittedCount
        // As with the fee, only the first referral counts, and submittedCount rises by at most
        // one.
        notes?.doctorReferral?.takeIf { it.isNotEmpty() }?.let {
            val apiDoctorReferral = it.firstOrNull();
            val createdDate = formatDate(apiDoctorReferral?.createdAt, "dd MMMM YYYY, HH:mm")

            val item = apiDoctorReferral?.toDomainModel()
            val referredDoctor = contentResponse?.consultation?.referredDoctor
            if (referredDoctor != null && item != null) {
                item.doctor = referredDoctor.toDomainDoctor()
            }
            // A referral rebuilt here comes from already-submitted notes, so it is marked reviewed
            // before binding.
            item?.reviewed = true

            // Only one of the two referral views is bound, chosen by generatedByAida. Both are
            // still switched to the submitted state below.
            if (item?.generatedByAida == true) {
                binding.doctorReferralItemViewForAida.bindAidaReferral(item)
            } else {
                binding.doctorReferralItemView.bindReferral(item, isDcTreatmentNoteChipSelected)
            }

            Timber.a("PROD_ISSUE_SUMMARY:  setUpSubmittedUI doctorReferral")
            binding.doctorReferralItemView.showSubmittedState(createdDate)
            binding.doctorReferralItemViewForAida.showSubmittedState(createdDate)

            updateDocsByYouVisibility()
            submittedCount1++
            showRecommendationSubmitted(RecommendationType.DOCTOR_REFERRAL)
            processRecommendation(RecommendationType.DOCTOR_REFERRAL)
        }

        return submittedCount1
    }

    /**
     * Currently returns the recommended templates unchanged.
     */
    private fun selectRecommendedTemplates(
        externalTreatmentList: List<MiniConsultationOrderItem>?,
        templateList: List<RecommendedTemplate>?
    ): List<RecommendedTemplate>? {
        if (externalTreatmentList.isNullOrEmpty()) {
            return templateList
        }
        return templateList
    }

    /**
     * Helper to check if a recommendation type is standard (excluding Rest Letter, Doctor Notes and Lab Test Referral)
     */
    private fun isStandardRecommendation(type: RecommendationType): Boolean {
        return type != RecommendationType.REST_LETTER && 
               type != RecommendationType.DOCTOR_NOTES && 
               type != RecommendationType.LAB_TEST_REFERRAL
    }

    private fun handleAidaDocumentError(errorType: AidaErrorType) {
        
        // Prevent showing dialog if fragment is not resumed (not visible to user)
        val lifecycleState = lifecycle.currentState
        
        if (!lifecycleState.isAtLeast(Lifecycle.State.RESUMED)) {
            Timber.a("AIRBENDER DOCUMENT Error: Fragment not resumed, skipping error display for $errorType")
            return
        }
        
        // Extra safety check - ensure fragment is truly visible and attached
        if (!isVisible || !isAdded || isDetached) {
            Timber.a("AIRBENDER DOCUMENT Error: Fragment not visible, skipping error display for $errorType")
            return
        }

        val errorInfo = getAidaErrorInfo(errorType)
        when (errorType) {
            // Missing consent opens the consent dialog and returns early. The documents UI is not
            // reset, and the add-recommendation button is not shown.
            AidaErrorType.NO_CONSENT -> {
                showAidaConsentDialog()
                return
            }

            else -> {
                resetAidaDocumentsUi()
                showAddRecommendationButton()

                // Only show error bottom sheet if it's not already shown
                if (!isErrorBottomSheetShown) {
                    showAidaErrorSheet(errorInfo)
                }
            }
        }
    }

    /**
     * Forwards the AirBender documents status for online consultations and
     * updates the AIDA document message and add-recommendation button accordingly.
     */
    private fun checkAidaDocumentsStatus() {
        // Only online consultations forward the AirBender status to the view model. The visibility
        // rules below apply to every consultation type.
        if (consultationDetail != null && DoctorNotesActivity.CONSULTATION_TYPE == "online") {
            getSummaryViewModel().handleAirBenderDocumentsStatus(
                consultationDetail!!.consultation?.airBenderDocumentsStatus,
                consultationDetail,
                aidaAssessmentDetail
            )
        }
        val status = consultationDetail?.consultation?.airBenderDocumentsStatus?.status
        // Any status other than "GENERATED", including a null status, hides the AIDA document
        // message.
        if (status != "GENERATED") {
            binding.aidaDocMessageText.visibility = View.GONE
        }
        // An "ERROR" status also brings back the add-recommendation button, so the doctor can add
        // recommendations manually.
        if (status == "ERROR") {
            showAddRecommendationButton()
        }
    }

    private fun openDoctorNotes() {
        // A null consultationId is sent as an empty string.
        startActivity(
            DoctorNotesActivity.createIntent(
                consultationId ?: "",
                requireContext(),
                formGroupSubmissionId,
                dcCategoryDetail,
                dcTreatmentDetails,
                treatmentBenefits,
                true
            )
        )
    }

    @Composable
    private fun renderAidaDocumentsSection(
        consultationDetail: ConsultationDetail?,
        doctorId: String?
    ) {
        val consultation = consultationDetail?.consultation
        val resolvedPatientName = consultation?.attributes?.resolvedPatientName
        val resolvedGender = consultation?.attributes?.resolvedPatientGender
        val resolvedAge = consultation?.attributes?.resolvedPatientAge
        // The patient profile editor is enabled only when the resolved name, gender and age are
        // all non-blank.
        val hasResolvedPatientData = !resolvedPatientName.isNullOrBlank() &&
                !resolvedGender.isNullOrBlank() &&
                !resolvedAge.isNullOrBlank()
        renderAidaAssessmentNotesButton(
            isHistory = isHistory,
            isMedicinePrescribedByAida = isMedicinePrescribedByAida,
            consultationId = doctorId,
            listener = createAidaDocumentsListener(),
            enableAcceptRejectPrescriptionButton = enableAcceptRejectPrescriptionButton.value,
            enablePatientProfileEditor = hasResolvedPatientData,
        )
    }

    private fun onAddRecommendationSheetClick(view: View?) {
        showAddRecommendationSheet()
    }

    private fun onRecommendationItemClick(itemView: View?) {
        // The clicked view must be non-null; a null view throws here.
        handleRecommendationClick(itemView!!)
    }

    private fun onAddRecommendationDisabledClick(view: View?) {
        showAddRecommendationDisabled()
    }

    private fun openTermsAndConditions() {
        val url = com.quadevel.eprescription.PrescriptionConfig.instance.termsUrl
        // A null or empty terms URL never opens the web view. It shows a generic error toast and
        // logs an ERROR event for the summary screen.
        if (!url.isNullOrEmpty()) {
            val intent = Intent(
                requireContext(),
                com.quadevel.androidcommons.webView.CommonWebViewActivity::class.java
            )
            intent.putExtra(
                "content_url",
                url
            )
            intent.putExtra(
                "webview_title",
                getString(com.quadevel.qchat.R.string.medicine_terms_and_condition)
            )
            startActivity(intent)
        } else {
            Toast.makeText(
                requireContext(),
                requireContext().resources.getString(com.quadevel.androidcommons.R.string.something_went_wrong),
                Toast.LENGTH_SHORT
            ).show()
            TransporterInstance.logGenericEvent(
                com.quadevel.doctor.consultation.util.Constants.SummaryScreenConstant.summaryScreenName,
                TAG,
                com.quadevel.doctor.consultation.util.Constants.SummaryScreenConstant.summaryScreenTncError,
                com.quadevel.transporter.LogLevel.ERROR
            )
        }
    }
}
