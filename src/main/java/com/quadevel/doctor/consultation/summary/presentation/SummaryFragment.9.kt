package com.quadevel.doctor.consultation.summary.presentation

import android.view.View
import android.widget.Toast
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.doctor.consultation.analytics.trackAddDocumentOpened
import com.quadevel.doctor.consultation.analytics.trackComponentsViewed
import com.quadevel.doctor.consultation.analytics.trackRecommendationIssued
import com.quadevel.doctor.consultation.data.model.network.AidaAssessmentDetail
import com.quadevel.doctor.consultation.data.model.network.PrescriptionConsultation
import com.quadevel.doctor.consultation.detail.presentation.AidaAssessmentOngoingDialog
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewListener
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewState
import com.quadevel.doctor.consultation.recommendation.presentation.views.TreatmentNotesAdapter
import com.quadevel.doctor.consultation.summary.data.RecommendationTypeManager
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.core.PrescriptionServiceImpl
import com.quadevel.eprescription.data.source.remote.ICDUtils
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.presentation.compose.AidaConsentComposeFragment
import com.quadevel.eprescription.util.containsPackageProduct
import com.quadevel.eprescription.util.toPackagePrescriptions
import com.quadevel.doctor.consultation.featureConfig
import timber.log.Timber

class SummaryFragment : BaseSummaryFragment(),
    ConfirmationDialogFragment.Callback,
    RecommendationViewListener,
    BottomSheetCallback,
    DoctorNotesUpdationConfirmationBottmSheet.BottomSheetListener,
    TreatmentNotesAdapter.OnItemClickListener,
    RepeatPrescriptionListener {

    private var doctorReferral: String? = null
    private var testProcedure: String? = null
    private var doctorName: String? = null
    private var doctorId: String? = null
    private var patientName: String? = null
    private var patientRelationship: String? = null
    private var type: String = ""
    private var dcConsultationParentCategory: String? = ""
    private var consultationId: String? = null
    private var addRecommendationBottomSheet: AddRecommendationBottomSheet? = null
    private var medErxReviewState: String? = null
    private var aidaEnabled: Boolean = featureConfig().isAidaEnabled()
    private var miniConsultation: Boolean = false
    private var isAidaAssessing: Boolean = true
    private var doctorSpeciality: String? = null
    private var aidaAssessmentDetail: AidaAssessmentDetail? = null
    private var recommendationTypeManagerMap: HashMap<RecommendationType, RecommendationTypeManager> = HashMap()

    private fun submitPrescription(
        medicineItemList: List<RecommendedTemplate>,
        consultationId: String
    ) {
        // Only an unsent prescription is saved and submitted. A prescription already sent just has
        // its recommendation state refreshed for the current mini-consultation flag.
        if (binding.prescriptionView.viewState == RecommendationViewState.UNSENT) {
            if (viewModel.isSummaryReady()) {
                if (medicineItemList.isNotEmpty()) {
                    // Only the first template's products are converted. Unparseable or missing
                    // numbers fall back to 1, for example quantity "abc" or null gives 1 and
                    // dosePerQty null gives 1.0. Missing availability counts as unavailable, and a
                    // missing product type becomes "product".
                    val prescriptionInfoList = medicineItemList[0].templateProducts.map {
                        PrescriptionInfo().apply {
                            this.productId = it.productExternalId
                            this.productName = it.productName
                            this.quantity = it.quantity?.toIntOrNull() ?: 1
                            this.sellingUnit = it.sellingUnit
                            this.frequencyValue = it.frequencyValue?.toIntOrNull() ?: 1
                            this.frequencyMealLabels = it.frequencyMealLabel
                            this.frequencyTimeLabels = it.frequencyTimeLabel
                            this.dosageQuantityUnit = it.doseQtyUnit
                            this.dosageQuantityValue = it.dosePerQty?.toDoubleOrNull() ?: 1.0
                            this.comments = it.productNotes
                            this.available = it.available ?: false
                            this.allowedDosages = it.allowedDosages
                            this.dosageERx = it.dosageRx
                            this.productType = it.productType ?: "product"
                            // Package sub-products are converted with the parent's
                            // productExternalId so each stays linked to its package.
                            this.subProducts = it.subProducts?.let { subProducts ->
                                toPackagePrescriptions(
                                    subProducts,
                                    it.productExternalId
                                )
                            }
                            this.hasBenefit = it.hasBenefit
                            this.iterEligible = it.iterEligible
                        }
                    }
                    viewModel.savePrescriptionInfo(
                        consultationId, prescriptionInfoList,
                        dcConsultationParentCategory ?: "",
                    )
                    // The parent listener is notified only on this summary-ready path, not on the
                    // package-product path below.
                    notifyParentListener()
                }
            } else if (medicineItemList[0].templateProducts.containsPackageProduct()) {
                val prescriptionInfoList = medicineItemList[0].templateProducts.map {
                    PrescriptionInfo().apply {
                        this.productId = it.productExternalId
                        this.productName = it.productName
                        this.quantity = it.quantity?.toIntOrNull() ?: 1
                        this.sellingUnit = it.sellingUnit
                        this.frequencyValue = it.frequencyValue?.toIntOrNull() ?: 1
                        this.frequencyMealLabels = it.frequencyMealLabel
                        this.frequencyTimeLabels = it.frequencyTimeLabel
                        this.dosageQuantityUnit = it.doseQtyUnit
                        this.dosageQuantityValue = it.dosePerQty?.toDoubleOrNull() ?: 1.0
                        this.comments = it.productNotes
                        this.available = it.available ?: false
                        this.allowedDosages = it.allowedDosages
                        this.dosageERx = it.dosageRx
                        this.productType = it.productType ?: "product"
                        this.subProducts = it.subProducts?.let { subProducts ->
                            toPackagePrescriptions(
                                subProducts,
                                it.productExternalId
                            )
                        }
                        this.hasBenefit = it.hasBenefit
                        this.iterEligible = it.iterEligible
                    }
                }
                viewModel.savePrescriptionInfo(
                    consultationId, prescriptionInfoList,
                    dcConsultationParentCategory ?: "",
                )
            } else {
                viewModel.saveRecommendedTemplates(consultationId, medicineItemList)
            }
            // Every unsent branch ends by submitting the prescription recommendation, including
            // the ready path with an empty list.
            submitRecommendation(RecommendationType.PRESCRIPTION)
        } else {
            viewModel.updateRecommendationState(
                RecommendationType.PRESCRIPTION,
                miniConsultation
            )
        }
    }

    private fun showAddRecommendationSheet() {
        // While AIDA is assessing, a "started" or "created" assessment blocks the sheet and shows
        // the ongoing dialog instead. A null assessment detail lets the sheet open.
        if (aidaEnabled && isAidaAssessing) {
            aidaAssessmentDetail?.let { aidaAssessmentResponse ->
                if (aidaAssessmentResponse.status == "started") {
                    AidaAssessmentOngoingDialog.showAidaAssessmentDialog(binding.composeDialogHost)
                    return
                }
            }
            aidaAssessmentDetail?.let { aidaAssessmentResponse ->
                if (aidaAssessmentResponse.status == "created") {
                    AidaAssessmentOngoingDialog.showAidaAssessmentDialog(binding.composeDialogHost)
                    return
                }
            }
        }
        // The selection observer is registered before the sheet is created so selections made in
        // the sheet are received.
        observeRecommendationTypeSelection()
        addRecommendationBottomSheet = AddRecommendationBottomSheet.newInstance(recommendationTypeManagerMap)
        // A freshly created sheet has not been added yet, so isVisible is false here and the
        // events are tracked before each show.
        if (addRecommendationBottomSheet?.isVisible == false) {
            trackComponentsViewed()
            trackAddDocumentOpened(
                consultationId,
                dcConsultationParentCategory,
                doctorSpeciality,
                recommendationTypeManagerMap[RecommendationType.PRODUCT_RECOMMENDATION]?.visibility == View.VISIBLE
            )
            addRecommendationBottomSheet?.show(childFragmentManager, "InsuranceBenefits")
        }
    }

    /**
     * Shows the latest submitted doctor notes and returns the submitted count, increased by one when shown
     */
    private fun setUpSubmittedDoctorNotes(
        consultationNotes: PrescriptionConsultation.ConsultationNotes?,
        submittedCount: Int
    ): Int {
        // Without notes, the count is returned unchanged and nothing is shown.
        if (consultationNotes == null || consultationNotes.doctorNote.isNullOrEmpty()) {
            return submittedCount
        }
        // A digital clinic consultation shows notes only when its config exists and explicitly
        // enables them.
        if (isDigitalClinicConsultation() && getDigitalClinicConfig()?.doctorNotesEnabled != true) {
            return submittedCount
        }
        // The highest reviseVersion is treated as the latest note, and the same applies to the
        // rest letter.
        val note = consultationNotes.doctorNote.maxByOrNull { it.reviseVersion }
        val restLetter = consultationNotes.restRecommendations
            ?.maxByOrNull { it.reviseVersion }
            ?.toDomainModel()
        val diagnosisCodes = note?.let { ICDUtils.getDiagnosisCodes(it) }
        // When the note carries diagnosis codes, rendering waits for the ICD lookup. Otherwise the
        // rest letter is hidden and the note is shown at once.
        if (!diagnosisCodes.isNullOrEmpty()) {
            viewModel.getIcdCodes(diagnosisCodes).observe(viewLifecycleOwner) { result ->
                onDiagnosisCodesLoaded(note, diagnosisCodes, result, restLetter)
            }
        } else {
            updateRecommendationView(RecommendationType.REST_LETTER, visibility = View.GONE)
            val notesInfo = note?.toNotesInfo()
            showSubmittedDoctorNotes(notesInfo)
            Timber.d("PROD_ISSUE_SUMMARY:  setUpSubmittedUI doctor notes")
            // AIDA-generated notes use a separate view. Either view marks the note as revised when
            // reviseVersion is above 0.
            if (notesInfo?.airbenderGeneratedDocuments == true) {
                binding.doctorNotesViewForAida.showSentState(
                    notesInfo.sentDate,
                    notesInfo.reviseVersion > 0
                )
            } else {
                binding.doctorNotesView.showSentState(
                    notesInfo?.sentDate,
                    (notesInfo?.reviseVersion ?: 0) > 0
                )
            }
        }
        // The count grows on both paths, so the result is counted even while the ICD lookup is
        // pending. For example, a submittedCount of 2 returns 3.
        val count = submittedCount + 1
        val recommendationType = RecommendationType.DOCTOR_NOTES
        updateRecommendationTypeManager(recommendationType)
        refreshRecommendationSection(recommendationType)
        return count
    }

    private fun resetPrescription() {
        Prescription.flushSwapOutcomes(consultationId)
    }

    /**
     * Track recommendation sent event
     */
    private fun trackRecommendationSent(
        reviseVersion: Int,
        timeSinceLastElapsed: String,
        recommendationType: RecommendationType
    ) {
        // The enum name is reported in lowercase, so PRESCRIPTION becomes "prescription".
        // REST_LETTER is reported as "rest recommendation" instead.
        val type = recommendationType.name.lowercase()

        trackRecommendationIssued(
            trackDoctorSendsRecommendationModel = TrackDoctorSendsRecommendationModel(
                recommendationType = if (recommendationType == RecommendationType.REST_LETTER) "rest recommendation" else type,
                doctorId = doctorId ?: "",
                doctorName = doctorName ?: "",
                patientRelationship = patientRelationship ?: "",
                patientName = patientName ?: "",
                similarityValue = 0.0,
                doctorReferral = doctorReferral ?: "",
                testProcedure = testProcedure ?: "",
                consultationId = consultationId ?: "",
                doctorSpeciality = doctorSpeciality ?: "",
                revisionOrder = reviseVersion,
                timeSinceLastElapsed = timeSinceLastElapsed
            )
        )
    }

    /**
     * Helper function to request AIDA consent - checks if already consented
     */
    private fun requestAidaConsent() {
        // The insurance benefits sheet is dismissed before either the next step or the consent
        // dialog appears.
        dismissInsuranceBenefitsSheet()
        if (viewModel.hasAiConsent()) {
            // Already consented, proceed directly
            proceedAfterConsent()
        } else {
            // Show consent dialog
            val consentDialog = AidaConsentComposeFragment.newInstance(consultationId, "SOURCE_DOCTORS_NOTES")
            consentDialog.show(childFragmentManager, PrescriptionServiceImpl.getTag())
        }
    }

    private fun onAidaConsentResult(source: String, accepted: Boolean) {
        Timber.d("AIDA consent accepted from $source, success: $accepted")
        if (accepted) {
            // Consent from doctor notes continues that flow without granting "all". Accepted
            // consent from any other source grants "all". A refusal does nothing.
            if (source == "SOURCE_DOCTORS_NOTES") {
                proceedAfterConsent()
                return
            }
            viewModel.grantAidaConsent("all")
        }
    }

    private fun onAidaConsentFailed(source: String, error: String) {
        Timber.e("AIDA consent API failed from $source: $error")
        // Consent was not saved, so the user is asked to try again
        Toast.makeText(requireContext(), "Failed to process consent. Please try again.", Toast.LENGTH_SHORT).show()
    }

    /**
     * Helper method to pass on the status of the first payment of the consultation
     */
    private fun updatePaymentStatus(detail: DoctorConsultationDetailResult.Detail) {
        detail.getConsultationDetail()?.consultation?.paymentsList?.let { list ->
            if (list.isNotEmpty()) {
                // Only the first payment is shown, and a null status becomes an empty string.
                showPaymentStatus(list[0].status.orEmpty())
                list[0].amount
            }
        }

    }


    /**
     * Observe doctor referral from AIDA
     */
    private fun observeDoctorReferral() {
        viewModel.getAidaGeneratedDoctorReferral().observe(viewLifecycleOwner) { referral ->
            showAidaDoctorReferral(referral)
        }
    }

    private fun showRejectionReasonDialog() {
        val rejectionReasonDialogFragment = RejectionReasonDialogFragment.newInstance()
        rejectionReasonDialogFragment.setCallBacks(object :
            RejectionReasonDialogFragment.RejectionDialogCallBacks {
            override fun onRejectionConfirmed(
                selectedReason: String,
                selectedChipReason: String?
            ) {
                // Without a consultation id, the confirmed rejection is dropped.
                consultationId?.let { consultationId ->
                    val rejectReason = selectedChipReason ?: selectedReason
                    // The reason is stored first because the reject call reads it back through
                    // getReviewRejectionReason.
                    setReviewRejectionReason(rejectReason)
                    viewModel.rejectPrescription(consultationId, getReviewRejectionReason())
                    setMedicineReviewPopupActionType("rejected")
                }
            }
        })
        rejectionReasonDialogFragment.show(
            childFragmentManager, "RejectionReasonDialogFragment"
        )
    }

}
