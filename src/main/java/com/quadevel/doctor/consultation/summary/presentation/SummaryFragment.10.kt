package com.quadevel.doctor.consultation.summary.presentation

import android.view.View
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.doctor.consultation.analytics.trackPageScreenViewed
import com.quadevel.doctor.consultation.analytics.trackProductRecommendationStart
import com.quadevel.doctor.consultation.chat.analytics.AnalyticsUtil
import com.quadevel.doctor.consultation.chat.util.Util
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.PrescriptionConsultation.ConsultationNotes
import com.quadevel.doctor.consultation.data.model.network.toLabTestReferralInfo
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewListener
import com.quadevel.doctor.consultation.recommendation.presentation.views.TreatmentNotesAdapter
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.model.FollowUp
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.PvtPracticeConsultationFee
import com.quadevel.eprescription.network.model.MedicalRecommendation
import com.quadevel.eprescription.network.model.formatDate
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import com.quadevel.eprescription.ui.inviteMedicalPersonnel.InviteMedicalPersonnelActivity
import timber.log.Timber

class SummaryFragment : BaseSummaryFragment(),
    ConfirmationDialogFragment.Callback,
    RecommendationViewListener,
    DoctorNotesUpdationConfirmationBottmSheet.BottomSheetListener,
    TreatmentNotesAdapter.OnItemClickListener,
    RepeatPrescriptionListener,
    BottomSheetCallback {

    private var type: String = ""

    private var dcConsultationParentCategory: String? = ""
    private var dcConsultationCategory: String? = ""
    private var groupConsultationExternalId: String? = null
    private var treatmentId: String? = null
    private var patientId: String? = null
    // Remote consultation detail; its consultation card supplies the follow-up flag
    private var consultationDetail: ConsultationDetail? = null
    private var primaryDiagnosisCode: String = ""
    private var isMiniConsultation : Boolean = false
    private var doctorName: String? = null
    private var doctorSpeciality: String? = null
    private var isDcTreatmentNoteChipSelected: Boolean = false
    private var consultationId: String? = null
    private var prescriptionInfoList: List<PrescriptionInfo>? = null
    private var doctorId: String? = null
    private var patientName: String? = null
    private var patientRelationship: String? = null
    private var roomId: String? = null
    private var submitNotesListener: BaseSummaryFragment.SubmitNotesListener? = null
    private var pendingErxExplanationText: String? = null

    // Forward the fee update to the registered listener, if any
    private fun forwardPvtConsultationFee(
        fee: PvtPracticeConsultationFee?,
        timeTakenInMinutes: Long
    ) {
        // With no registered listener the fee update is dropped.
        val activityListener = submitNotesListener
        if (activityListener != null) {
            activityListener.onPvtFeeUpdated(fee, timeTakenInMinutes)
            return
        }
    }

    /**
     * Adds one to itemCount when a follow-up exists. Only the first remote follow-up is shown, and
     * missing notes or unit become empty strings.
     */
    private fun setUpSubmittedFollowUp(
        consultationNotes: ConsultationNotes?,
        itemCount: Int
    ): Int {
        var count = itemCount
        if (!consultationNotes?.followUpRemote.isNullOrEmpty()) {
            val followUpRemote = consultationNotes?.followUpRemote?.firstOrNull()
            val createdAt = formatDate(followUpRemote?.createdAt, "dd MMMM YYYY, HH:mm")
            followUpRemote?.let { remote ->
                val followUp = FollowUp(
                    period = remote.period,
                    visitType = remote.notes ?: "",
                    unit = remote.unit ?: ""
                )
                getBinding().followUpItemView.bindFollowUp(
                    followUp,
                    isDcTreatmentNoteChipSelected
                )
                Timber.d("PROD_ISSUE_SUMMARY:  setUpSubmittedUI doctor followup")
                getBinding().followUpItemView.bindDate(createdAt)
                updateDocsByYouVisibility()
                count += 1
                markRecommendationShown(RecommendationType.FOLLOW_UP)
                processRecommendation(RecommendationType.FOLLOW_UP)
            }
        }
        return count
    }

    private fun logAidaConsentDeclined(reason: String) {
        Timber.d("AIDA consent declined from $reason")
    }

    private fun performInviteMedicalPersonnelClick2() {
        // Inviting medical personnel requires an existing treatment note. Without one the
        // write-notes dialog is shown instead.
        if (!hasTreatmentNoteForConsultation()) {
            showWriteNotesDialog()
            return
        }
        // An empty consultationId is rejected as well as null, so the fallback to "" below is
        // never used.
        if (consultationId.isNullOrEmpty()) {
            Timber.e("performInviteMedicalPersonnelClick(), consultationId is null or empty: $consultationId")
            return
        }

        AnalyticsUtil.trackInviteMedicalPersonnelInitiate()
        startActivity(
            InviteMedicalPersonnelActivity.createIntent(
                context,
                consultationId ?: "",
                roomId ?: "",
                dcConsultationParentCategory,
                dcConsultationCategory,
                groupConsultationExternalId,
                treatmentId,
                patientId,
                consultationDetail?.consultationCard?.followUp
            )
        )
        // The add-recommendation sheet is closed only after the invite screen has been launched.
        // Early returns leave it open.
        dismissAddRecommendationSheet()
    }

    private fun updateConsultationType() {
        // Writes the shared DoctorNotesActivity.CONSULTATION_TYPE. Any unrecognised value,
        // including the empty default of type, becomes "online".
        when (this.type) {
            "pd_erx_consultation" -> {
                DoctorNotesActivity.CONSULTATION_TYPE = "pd_erx_consultation"
            }

            "digital_clinic" -> {
                DoctorNotesActivity.CONSULTATION_TYPE = "digital_clinic"
            }

            "digital_clinic_extended" -> {
                DoctorNotesActivity.CONSULTATION_TYPE = "digital_clinic_extended"
            }

            else -> {
                DoctorNotesActivity.CONSULTATION_TYPE = "online"
            }
        }
    }

    private fun logProductRecommendationAnalytics(type: RecommendationType) {
        // Only product recommendations are tracked here.
        if (type != RecommendationType.PRODUCT_RECOMMENDATION) return
        // The partner id is set before the tracking call, using doctorSpeciality as the value.
        Prescription.setPartnerId(doctorSpeciality)
        trackProductRecommendationStart(
            consultationId = consultationId,
            medicalIssuePresent = primaryDiagnosisCode.isNotBlank(),
            partnerId = doctorSpeciality
        )
        recordFirstVisitTime()
    }

    private fun setUpSubmittedLabReferral(
        consultationNotes: ConsultationNotes?,
        consultationDetail: ConsultationDetail?,
        itemCount: Int
    ): Int {
        var count = itemCount
        if (!consultationNotes?.labPackageReferral.isNullOrEmpty()) {
            val labReferralDocument = consultationNotes?.labReferralDocument
            val labPackageReferral = consultationNotes?.labPackageReferral?.firstOrNull()

            val createdAt = formatDate(labPackageReferral?.createdAt, "dd MMMM YYYY, HH:mm")

            // Bind referral document (if available)
            labReferralDocument?.let {
                getBinding().doctorLabReferralNotesView.bindDate(createdAt)
                count++
                markRecommendationShown(RecommendationType.LAB_TEST_REFERRAL)
            }

            val labTestReferralInfo = consultationDetail?.consultation?.toLabTestReferralInfo()
            // The referral view is bound only when converted info carries a patient id and at
            // least one package. The date and count below are applied either way.
            if (
                labTestReferralInfo != null &&
                !labTestReferralInfo.patientId.isNullOrEmpty() &&
                !labTestReferralInfo.packages.isNullOrEmpty()
            ) {
                getBinding().doctorLabReferralNotesView.bindLabReferral(
                    referralInfo = labTestReferralInfo,
                    isDcTreatmentNoteChipSelected
                )
                Timber.d("PROD_ISSUE_SUMMARY:  setUpSubmittedUI lab test referral notes")
            }

            // Always bind date and increment count if referral list exists
            getBinding().doctorLabReferralNotesView.bindDate(createdAt)
            updateDocsByYouVisibility()
            count++
            markRecommendationShown(RecommendationType.LAB_TEST_REFERRAL)
        }
        return count
    }

    private fun renderConsultationDetailResult(consultationDetailResult: DoctorConsultationDetailResult) {
        when (consultationDetailResult) {
            is DoctorConsultationDetailResult.Detail -> {
                handleConsultationDetail(consultationDetailResult)
            }

            is DoctorConsultationDetailResult.Loading -> {
                // Loading only shows the loader. Detail and error handling are delegated to their
                // own methods.
                getBinding().loaderLayout.visibility = View.VISIBLE
            }

            is DoctorConsultationDetailResult.Error -> {
                handleConsultationDetailError(consultationDetailResult.error)
            }

            else -> {
                Timber.d("")
            }
        }
    }

    private fun observeViewModelData() {
        // Both observers are bound to the view lifecycle, so they stop when the view is destroyed.
        getSummaryViewModel().getLiveConsultationDetail().observe(viewLifecycleOwner) {
            renderConsultationDetailResult(it)
        }

        getSummaryViewModel().getLiveDoctorConsultationDetail().observe(viewLifecycleOwner) {
            // Used later as the isMiniConsultation flag when a prescription is sent.
            isMiniConsultation = it.isMiniConsultationBooking
        }
    }

    private fun handleRecommendationClick(type: RecommendationType) {
        when (type) {
            RecommendationType.TREATMENT_NOTES -> openTreatmentNotes()
            RecommendationType.INVITE_MEDICAL_PERSONNEL -> performInviteMedicalPersonnelClick2()
            RecommendationType.DOCTOR_NOTES -> {
                // Consent is requested only for "online" consultations with generative AI enabled
                // for that type, so updateConsultationType must run before this click. The digital
                // clinic and pd_erx types go straight to submitRecommendation.
                val needsAida = DoctorNotesActivity.CONSULTATION_TYPE == "online" &&
                    PrescriptionConfig.getInstance().isGenerativeAiEnabledFor(DoctorNotesActivity.CONSULTATION_TYPE)
                if (needsAida) {
                    requestAidaConsent()
                } else {
                    submitRecommendation(type)
                }
            }
            RecommendationType.REST_LETTER -> openRestLetter()
            RecommendationType.DOCTOR_REFERRAL -> openDoctorReferral()
            RecommendationType.PRODUCT_RECOMMENDATION -> openProductRecommendation()
            else -> submitRecommendation(type)
        }
    }

    private fun logRecommendationAnalytics(type: RecommendationType) {
        if (!shouldLogRecommendation(type)) return
        // PVT_CONSULTATION_FEE is reported as "consultation_fee". Other types use the lowercased
        // enum name, e.g. DOCTOR_NOTES becomes "doctor_notes".
        val recommendationName = if (RecommendationType.PVT_CONSULTATION_FEE == type) {
            "consultation_fee"
        } else {
            type.name.lowercase()
        }
        trackPageScreenViewed(
            pageSection = recommendationName,
            doctorId = doctorId ?: "",
            doctorSpeciality = doctorName ?: "",
            patientRelationship = patientRelationship ?: "",
            patientId = patientName ?: ""
        )
    }

    private fun setUpSubmittedPrescription(
        consultationNotes: ConsultationNotes?,
        clinicalNoteCount: Int
    ): Int {
        var count = clinicalNoteCount

        // Check if there are any medical recommendations
        if (consultationNotes?.medicalRecommendation.isNullOrEmpty()) {
            return count
        }

        // The prescription entry with the highest reviseVersion, or null when the list is null or
        // empty. For versions 0, 1 and 2 this picks version 2.
        val prescriptionRevise = consultationNotes?.prescription?.maxByOrNull { it.reviseVersion }
        val latestVersion = prescriptionRevise?.reviseVersion
        val erxReviewStatus = consultationNotes?.prescription?.firstOrNull()?.erxReviewStatus

        // Filter medical recommendations for the latest version
        val filteredMedicalRecommendations = consultationNotes?.medicalRecommendation?.filter {
            // Only recommendations from the latest revision are shown. With no prescription
            // entries latestVersion is null, so only recommendations whose reviseVersion also
            // equals null are kept.
            it.reviseVersion == latestVersion
        }

        Timber.d("PROD_ISSUE_SUMMARY:  setUpSubmittedUI doctor prescription")

        // Reviewed e-prescriptions show the review time, others the creation time
        val isErxReviewed = Util.isErxReviewed(erxReviewStatus)
        val prescriptionDate = when {
            isErxReviewed -> formatDate(
                prescriptionRevise?.erxActionTime,
                "dd MMMM YYYY, HH:mm"
            )
            else -> formatDate(
                prescriptionRevise?.createdAt,
                "dd MMMM YYYY, HH:mm"
            )
        }

        // Bind prescriptions based on AIDA generation
        val isAidaGenerated = filteredMedicalRecommendations?.any {
            it.airbenderGeneratedDocuments == true
        } ?: false
        // If any latest-revision recommendation is AIDA-generated, the AIDA view replaces the
        // standard one. This branch returns before updateDocsByYouVisibility, but still adds one
        // to the count.
        if (!filteredMedicalRecommendations.isNullOrEmpty() && isAidaGenerated) {
            // Bind to AIDA prescription view
            getBinding().prescriptionViewForAida.bindPrescriptions(
                prescriptionInfoList = MedicalRecommendation.toPrescriptionInfos(
                    listOf = filteredMedicalRecommendations
                ),
                prescription = consultationNotes?.prescription?.takeIf { it.isNotEmpty() }
                    ?.let { prescriptionRevise },
                null,
                isDoctorNotesFilled = isDcTreatmentNoteChipSelected,
                erxReviewStatus = erxReviewStatus
            )
            getBinding().prescriptionViewForAida.visibility = View.VISIBLE
            getBinding().prescriptionViewForAida.bindDate(
                createdAt = prescriptionDate,
                isRevised = (prescriptionRevise?.reviseVersion ?: 0) > 0
            )
            getBinding().prescriptionView.visibility = View.GONE
            markRecommendationShown(RecommendationType.PRESCRIPTION)
            return count+1
        }
        getBinding().prescriptionView.bindPrescriptions(
            prescriptionInfoList = MedicalRecommendation.toPrescriptionInfos(
                listOf = filteredMedicalRecommendations.orEmpty()
            ),
            prescription = consultationNotes?.prescription.takeIf { it?.isNotEmpty() == true }
                ?.let { prescriptionRevise },
            null,
            isDoctorNotesFilled = isDcTreatmentNoteChipSelected,
            erxReviewStatus = erxReviewStatus
        )
        getBinding().prescriptionView.visibility = View.VISIBLE
        getBinding().prescriptionView.bindDate(
            createdAt = prescriptionDate,
            isRevised = (prescriptionRevise?.reviseVersion ?: 0) > 0,
            erxReviewStatus = erxReviewStatus
        )
        updateDocsByYouVisibility()
        count++
        markRecommendationShown(RecommendationType.PRESCRIPTION)
        return count
    }

    private fun showAidaDoctorReferral(model: DoctorReferral?) {
        // Only AIDA-generated referrals switch views. A null or non-AIDA model leaves both views
        // unchanged.
        if (model?.generatedByAida == true) {
            this.getBinding().doctorReferralItemViewForAida.bindReferral(model)
            this.getBinding().doctorReferralItemView.visibility = View.GONE
        }
    }

    private fun sendErxExplanation(fragment: SummaryFragment, text: String) {
        // Only the text length is logged, never the explanation itself.
        Timber.d("[ErxExplanation] Send Now tapped, textLength=${text.length}")
        // Order matters here: the prescription is reset and the pending explanation state cleared
        // before the new text is stored and the send starts.
        fragment.resetPrescription()
        fragment.getSummaryViewModel().onErxExplanationCancelled()
        fragment.pendingErxExplanationText = text
        fragment.getSummaryViewModel().sendRecommendation(
            type = RecommendationType.PRESCRIPTION,
            isMiniConsultation = fragment.isMiniConsultation,
            false,
            prescriptionInfoList = fragment.prescriptionInfoList?.toMutableList()
        )
    }

    private fun onErxExplanationDismissed(fragment: SummaryFragment) {
        Timber.d("[ErxExplanation] Bottom sheet dismissed via Cancel")
        // Cancel clears the explanation state without sending anything or storing text.
        fragment.getSummaryViewModel().onErxExplanationCancelled()
    }
}
