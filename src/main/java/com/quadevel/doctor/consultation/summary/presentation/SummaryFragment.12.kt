package com.quadevel.doctor.consultation.summary.presentation

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.core.view.isVisible
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.analytics.AnalyticsUtil
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.EventDoctorData
import com.quadevel.doctor.consultation.data.model.network.AidaAssessmentDetail
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.PrescriptionConsultation
import com.quadevel.doctor.consultation.doctor.ConsultationEvent
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.consultation.getConsultationFeatures
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewListener
import com.quadevel.doctor.consultation.recommendation.presentation.views.TreatmentNotesAdapter
import com.quadevel.doctor.consultation.util.DialogUtils
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.network.model.MedicalRecommendation
import com.quadevel.eprescription.network.model.formatDate
import com.quadevel.eprescription.util.Utils
import timber.log.Timber

class SummaryFragment : BaseSummaryFragment(), ConfirmationDialogFragment.Callback, RecommendationViewListener, BottomSheetCallback,
    DoctorNotesUpdationConfirmationBottmSheet.BottomSheetListener, TreatmentNotesAdapter.OnItemClickListener, RepeatPrescriptionListener {

    private var consultationDetail: ConsultationDetail? = null
    private var aidaAssessmentDetail: AidaAssessmentDetail? = null
    private var prescriptionInfoList: List<PrescriptionInfo>? = null
    private var type: String = ""
    private var documentId: String? = ""
    private var doctorId: String? = null
    private var doctorName: String? = null
    private var patientRelationship: String? = null
    private var patientName: String? = null
    private var patientId: String? = null
    private var patientDOB: String? = null
    private var patientGender: String? = null
    private var groupConsultationExternalId: String? = null
    private var dcConsultationParentCategory: String? = ""
    private var dcConsultationCategory: String? = ""
    private var treatmentId: String? = null
    private var isProductRecommendationConsultation: Boolean = false
    /**
     * Read once when the fragment is constructed, so later changes to the feature setting are not
     * picked up by this instance.
     */
    private var aidaEnabled: Boolean = getConsultationFeatures().isAidaEnabled()

    //Holds the local state for medication approved / rejected popup
    private var localPopupState: Boolean = false
    private var isDcTreatmentNoteChipSelected: Boolean = false
    private var rejectionCase: Boolean = false
    private var doctorSpeciality: String? = null
    private val enableAcceptRejectPrescriptionButton = mutableStateOf(true)

    private fun createAidaDocumentsListener(): AidaDocumentsViewListener {
        return object : AidaDocumentsViewListener {
            override fun onRetryClick() {
                reloadSummary(this@SummaryFragment)
            }

            override fun onDismissClick() {
                // When the summary is ready, one of the two follow-ups runs, and the return skips
                // the missing-dosage dialog. Otherwise that dialog is shown as confirmation-only.
                if (isReadyForSubmit(this@SummaryFragment)) {
                    if (isMedicinePrescribedByAida(this@SummaryFragment)) {
                        handleMiniConsultationOrders(this@SummaryFragment,
                            getMedicineOrderItems(this@SummaryFragment), "summary_tab", true)
                    } else {
                        DialogUtils.showTakeOverDialog(
                            this@SummaryFragment,
                            13,
                            this@SummaryFragment,
                            fragmentContext.getString(R.string.accept_prescription_now),
                            this@SummaryFragment.fragmentContext.getString(R.string.accept_prescription_now_description),
                            this@SummaryFragment.fragmentContext.getString(R.string.yes_accept)
                        )
                    }
                    return
                }

                DialogUtils.showTakeOverDialog(
                    this@SummaryFragment,
                    14,
                    this@SummaryFragment,
                    fragmentContext.getString(R.string.dosage_information_missing_title),
                    this@SummaryFragment.fragmentContext.getString(R.string.dosage_information_missing_message),
                    this@SummaryFragment.fragmentContext.getString(R.string.got_it),
                    isConfirmationDialog = true
                )
            }
        }
    }

    private fun observeConsultationStatus() {
        getSummaryViewModel().consultationEvents.observe(
            viewLifecycleOwner,
            ::handleConsultationEvent
        )
    }

    /**
     * Only CLOSED triggers a refresh. Null and every other event are ignored.
     */
    private fun handleConsultationEvent(consultationEvent: ConsultationEvent?) {
        when (consultationEvent) {
            ConsultationEvent.CLOSED -> {
                Timber.d("PROD_ISSUE_SUMMARY:  observeConsultationDetailStatus consultation status closed")
                refreshConsultationDetail()
            }

            else -> {

            }
        }
    }

    private fun bindConsultationDetail(
        detail: DoctorConsultationDetailResult.Detail
    ) {
        val consultationDetail = detail.consultationDetail
        val consultation = consultationDetail?.consultation
        val attributes = consultation?.attributes
        doctorName = "${attributes?.doctorFirstName} ${attributes?.doctorLastName}"
        patientRelationship =  consultationDetail?.patient?.relation
        patientName = consultationDetail?.patient?.name
        patientId = consultationDetail?.patient?.patientId
        patientDOB = consultationDetail?.patient?.dateOfBirth
        patientGender = consultationDetail?.patient?.gender
        // orEmpty keeps type non-null even when the detail or consultation is missing.
        type = consultationDetail?.consultation?.type.orEmpty()
        // Only the first consultation media entry is used. This is null when there is no media.
        documentId = consultationDetail?.consultation?.consultationNotes?.consultationMedia?.firstOrNull()?.documentId
        doctorSpeciality = attributes?.doctorSpecialityNames
        dcConsultationParentCategory = attributes?.dcConsultationParentCategory
        dcConsultationCategory = attributes?.dcConsultationCategory
        treatmentId = attributes?.treatmentId
        groupConsultationExternalId = consultationDetail?.consultation?.groupConversationDetail?.externalId
        updateSubmitNoteBeforeErx(consultationDetail?.consultation?.type)

        val consultationNotes = consultation?.consultationNotes
        val productRecommendations = consultationNotes?.productRecommendation
        // Any product recommendation makes this a product consultation. Medical recommendations
        // without product ones make it a prescription consultation. With neither, the attribute
        // flag decides, and a missing flag counts as false.
        isProductRecommendationConsultation = if (consultationNotes == null || productRecommendations.isNullOrEmpty()) {
            val medicalRecommendations = consultationNotes?.medicalRecommendation

            if (consultationNotes == null || medicalRecommendations.isNullOrEmpty()) {
                attributes?.productRecommendationEnabled == true
            } else {
                false
            }
        } else {
            true
        }
        // The prescription and product sections are mutually exclusive. The product section is
        // also hidden while AIDA generation is active.
        val showProductRecommendations = isProductRecommendationConsultation && !isAidaGenerationActive()
        updateRecommendationManager(
            RecommendationType.PRODUCT_RECOMMENDATION,
            8,
            if (showProductRecommendations) 0 else 8
        )
        updateRecommendationManager(
            RecommendationType.PRESCRIPTION,
            8,
            if (!isProductRecommendationConsultation) 0 else 8
        )
    }

    private fun trackDoctorData(consultation: ConsultationDetail.Consultation?) {
        val attributes = consultation?.attributes
        EventDoctorData.setDoctorId(attributes?.doctorId)
        EventDoctorData.setDoctorLastName(attributes?.doctorLastName)
        EventDoctorData.setDoctorFirstName(attributes?.doctorFirstName)
        EventDoctorData.setDoctorCategoryNames(attributes?.doctorCategoryNames)
        EventDoctorData.setDoctorType(attributes?.doctor_Type)
        EventDoctorData.setDoctorSpecialityNames(attributes?.doctorSpecialityNames)
        EventDoctorData.setDoctorSpecialityIds(attributes?.doctorSpecialityIds)
    }


    /**
     * The button can be disabled only in a mini consultation with AIDA enabled. Everywhere else
     * this returns false whatever the state holds.
     */
    private fun isAcceptRejectButtonDisabled(): Boolean {
        return isMiniConsultation && aidaEnabled && !enableAcceptRejectPrescriptionButton.value
    }

    private fun updateSummaryViewsVisibility() {
        // Only an explicit false takeover flag shows the AIDA summary. A null flag falls through
        // to the full layout. The early return leaves allViewLayout untouched.
        if (isMiniConsultation && aidaEnabled && getTakeOverFlag() == false) {
            showAidaSummaryView(consultationDetail)
            return
        }
        binding.allViewLayout.isVisible = true
        // The AIDA section is shown as soon as one of its views is visible
        val isAidaSuggestionVisible = binding.doctorNotesViewForAida.isVisible ||
            binding.prescriptionViewForAida.isVisible ||
            binding.aidaGenerationCard.isVisible
        binding.aidaSuggestedLinearLayout.isVisible = isAidaSuggestionVisible
    }


    private var isMiniConsultation = false
    private var consultationId: String? = null
    private var medicineReviewPopupActionType: String? = null
    private var reviewRejectionReason: String? = null

    /**
     * localPopupState is set before any branch, so it is true after every approval result,
     * including the early return.
     */
    private fun handleMedApproval() {
            Timber.d("setMedApprovalObserver - Success")
            localPopupState = true
            // This branch returns, so an approval with a completed AIDA assessment and no takeover
            // never reaches submitNotesWithSummary below. The doctor notes are sent after the
            // configured delay instead.
            if (medicineReviewPopupActionType == "approved" && isAidaAssessmentCompleted() && getTakeOverFlag() == false) {
                Timber.d("AIDA PD: Doctor Notes Api call")
                Handler(Looper.getMainLooper())
                    .postDelayed({
                        callDoctorNotesApi(this)
                    }, DoctorConsultationConfig.requireInstance().notesPrescriptionDelayDuration)
                return
            }


            if (medicineReviewPopupActionType == "approved") {
                Timber.d("setMedApprovalObserver medErxReviewState is APPROVED")

                consultationId?.let { consultationId ->
                    submitNotesWithSummary(
                        consultationId = consultationId,
                        treatmentNotesList = buildMiniConsultationTemplates(consultationDetail?.orderItem),
                    )
                }
            }

            if (medicineReviewPopupActionType == "rejected") {
                Timber.d("setMedApprovalObserver medErxReviewState is REJECTED and reviewRejectionReason: $reviewRejectionReason")
                //Event trigger for reason to reject
                AnalyticsUtil.trackRejectNoteConfirmed(consultationId,
                    "medicine_consultation",
                    reviewRejectionReason,
                    if (aidaAssessmentDetail?.status.equals("completed")) "Yes" else "No",
                    if (aidaAssessmentDetail?.subStatus.equals("aida_rejected")) "approved" else "rejected"
                )
                // The doctor notes are reloaded without the cached draft and carry the rejection
                // reason, so the rejected draft is not shown again.
                getSummaryViewModel().loadRecommendation(
                    type = RecommendationType.DOCTOR_NOTES,
                    isMiniConsultation = isMiniConsultation,
                    loadCachedDraft = false,
                    reviewRejectionReason = reviewRejectionReason,
                    aidaEnabled = aidaEnabled
                )
                rejectionCase = true

            }
    }

    private fun updateTreatmentAndInviteVisibility() {
        val isDCConsultation = Utils.isDigitalClinic(type)
        val isThreadCreated = consultationDetail?.consultation?.treatmentDetails?.continuousCareTreatment == true
        val isOutboundEnabled = getDigitalClinicConfig()?.asyncChatEnabled == true
        // The treatment notes and invite sections are shown only when all three hold. A missing
        // digital clinic config counts as disabled.
        val canUpdateDocs = isDCConsultation && isThreadCreated && isOutboundEnabled

        when(canUpdateDocs) {
            true -> {
                updateRecommendationManager(
                    RecommendationType.TREATMENT_NOTES,
                    1,
                    0
                )

                updateRecommendationManager(
                    RecommendationType.INVITE_MEDICAL_PERSONNEL,
                    1,
                    0
                )
            }

            else -> {
                // 8 and 0 match Android's View.GONE and View.VISIBLE visibility values.
                updateRecommendationManager(
                    RecommendationType.TREATMENT_NOTES,
                    visibility = 8
                )

                updateRecommendationManager(
                    RecommendationType.INVITE_MEDICAL_PERSONNEL,
                    visibility = 8
                )
            }
        }
    }

    private fun showProductRecommendation(
        consultationNotes: PrescriptionConsultation.ConsultationNotes?,
        displayedCount: Int
    ): Int {
        consultationNotes?.productRecommendation?.takeIf { it.isNotEmpty() }?.let { productRecommendations ->
            val latestVersion = productRecommendations.maxOf { it.reviseVersion ?: 0 }
            val latestProductRecommendations = productRecommendations.filter {
                (it.reviseVersion ?: 0) == latestVersion
            }
            // Only the header date comes from this newest item; every item of the latest version
            // is still bound below. A null createdAt sorts as 0.
            val latestProductRecommendation = latestProductRecommendations.maxByOrNull {
                it.createdAt ?: 0L
            }

            val date = formatDate(latestProductRecommendation?.createdAt, "dd MMMM YYYY, HH:mm")

            val productRecommendationList = MedicalRecommendation.toPrescriptionInfos(latestProductRecommendations)

            binding.productRecommendationItemView.bindPrescriptions(
                prescriptions = productRecommendationList,
                isPrescription = true,
                isDcTreatmentNoteChipSelected = isDcTreatmentNoteChipSelected
            )
            binding.productRecommendationItemView.isVisible = true
            // The second argument is true only when the list has been revised at least once
            // (latestVersion > 0).
            binding.productRecommendationItemView.setDateHeader(date, latestVersion > 0)
            updateDocsByYouVisibility()
            updateRecommendationSection(RecommendationType.PRODUCT_RECOMMENDATION)
            // The caller's count goes up by one only when this section was bound. A null or empty
            // list returns the count unchanged and leaves the views as they were.
            return displayedCount + 1
        } ?: run {
            return displayedCount
        }
    }

    private fun formatDuration(durationMs: Long): String {
        // Multiplication runs before the integer division, so 1500 ms gives "3"; dividing first
        // would give "2".
        return (2 * durationMs / 1000).toString()
    }


    private fun callDoctorNotesApi(summaryFragment: SummaryFragment) {
        summaryFragment.sendRecommendation(
            type = RecommendationType.DOCTOR_NOTES,
            expiredDrugCount = -1,
            isAidaRecommendation = summaryFragment.aidaEnabled,
            prescriptionInfo = summaryFragment.prescriptionInfoList?.toList()
        )
    }

    private fun getElapsedTimeSeconds(): Long? {
        val sharedPrefs = activity?.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        val startTime = sharedPrefs?.getLong(getProductDraftStartedKey(), -1)
       // This is null when there is no activity, the key was never stored (default -1) or the
       // stored value is not positive. A start 90,500 ms ago gives 90.
       return startTime?.takeIf { it > 0 }?.let { (System.currentTimeMillis() - it) / 1000 }
    }

    /**
     * If several participants are doctors, the last one wins. With none, doctorId keeps its
     * previous value.
     */
    private fun setDoctorIdFromParticipants(detail: DoctorConsultationDetailResult.Detail) {
        detail.consultationDetail?.consultation?.participantsList?.forEach { participant ->
            when (participant.participantType) {
                "doctor" -> doctorId = participant.entityId
            }
        }
    }
}
