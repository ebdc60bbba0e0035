package com.quadevel.doctor.consultation.summary.presentation

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Lifecycle
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.analytics.trackCancelConfirmed
import com.quadevel.doctor.consultation.analytics.trackRecommendationSent
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewListener
import com.quadevel.doctor.consultation.recommendation.presentation.views.TreatmentNotesAdapter
import com.quadevel.doctor.consultation.summary.domain.RecommendationParams
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.FollowUp
import com.quadevel.eprescription.network.model.DoctorNote
import com.quadevel.eprescription.network.model.formatDate
import com.quadevel.eprescription.util.Utils
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationOrderItem
import timber.log.Timber

class SummaryFragment : BaseSummaryFragment(),
    ConfirmationDialogFragment.Callback,
    RecommendationViewListener,
    BottomSheetCallback,
    DoctorNotesUpdationConfirmationBottmSheet.BottomSheetListener,
    TreatmentNotesAdapter.OnItemClickListener,
    RepeatPrescriptionListener {

    private var consultationDetail: ConsultationDetail? = null
    private var consultationId: String? = null
    private var doctorId: String? = null
    private var isHistory: Boolean = false
    private var doctorNotesCount: String? = null
    private var prescriptionNotesCount: String? = null
    private var sendPresManually: Boolean = false
    private var doctorSpeciality: String? = null
    private var doctorReferral: String? = null
    private var dcConsultationParentCategory: String? = ""
    private var isMiniConsultation = false
    private var medErxReviewState: String? = null
    private var medicineOrderItems: List<MiniConsultationOrderItem>? = null
    private var localPopupState = false
    private var primaryDiagnosisCode: String = ""
    private var primaryDiagnosisName: String = ""
    private var isFromRegenerate = false
    private var dcCategoryDetail: String? = null
    private var dcTreatmentDetails: String? = null
    lateinit var backPressedCallback: OnBackPressedCallback
    private var type: String = ""
    private var formGroupSubmissionId: String = ""
    private var submitNotesListener: BaseSummaryFragment.SubmitNotesListener? = null

    private var treatmentBenefits: ArrayList<String>? = null

    // Dispatches dialog results by request code
    override fun onResult(resultCode: Int, requestCode: Int, bundle: Bundle?) {
        // A repeated click is treated as a double click and its dialog result is dropped, so a
        // document is not sent or cancelled twice.
        if (CommonUtils.isDoubleClick()) return
        when (requestCode) {
            // Request 11 regenerates doctor notes with the form group submission id and the
            // digital clinic category, treatment details and benefits held by this fragment.
            11 -> {
                getSummaryViewModel().generateRecommendation(
                    RecommendationParams(
                        RecommendationType.DOCTOR_NOTES,
                        "",
                        false,
                        formGroupSubmissionId, "",
                        dcCategoryDetail,
                        dcTreatmentDetails,
                        treatmentBenefits
                    )
                )
            }
            13 -> {
                markPdTakeOver()
                notifyParentListener()
            }
            1004 -> {
                // Both 1004 and 1030 set the manual flag and send the prescription. Only 1004
                // resets the prescription first, and it logs the event with false where 1030 logs
                // true.
                sendPresManually = true
                resetPrescription()
                sendRecommendation(RecommendationType.PRESCRIPTION, resultCode)
                showTopStatusSnackbar(
                    isHistory,
                    true,
                    getString(R.string.send_doc_erx)
                )
                logDocumentEvent(docName = "eperescription", false)
            }

            1027 -> {
                // Treatment notes open only on RESULT_OK. Any other result is ignored.
                if (resultCode == Activity.RESULT_OK) {
                    openTreatmentNotes()
                }
            }

            1024 -> {
                sendRecommendation(
                    RecommendationType.LAB_TEST_REFERRAL, resultCode
                )
            }

            1025 -> {
                onRecommendationResult(
                    RecommendationType.LAB_TEST_REFERRAL, resultCode
                )
            }

            1029 -> {
                sendRecommendation(
                    RecommendationType.DOCTOR_NOTES, resultCode
                )
                showTopStatusSnackbar(
                    isHistory,
                    true,
                    getString(R.string.send_doc_notes)
                )
                logDocumentEvent(docName = "doctor_notes", true)
            }
            1030 -> {
                sendPresManually = true
                sendRecommendation(
                    RecommendationType.PRESCRIPTION, resultCode
                )

                showTopStatusSnackbar(
                    isHistory,
                    true,
                    getString(R.string.send_doc_erx)
                )
                logDocumentEvent(docName = "eperescription", true)
            }
            1032 -> {
                // Tracking and the sent callback run only on RESULT_OK, but the product
                // recommendation below is sent for every result code. The tracked list holds the
                // product ids of the prescription infos with null ids dropped, and it is empty
                // when consultationId is null.
                if (resultCode == Activity.RESULT_OK) {
                    val prescriptionInfoList = consultationId?.let {
                        Prescription.getPrescriptionInfos(it)
                    }.orEmpty().mapNotNull { it.productId }
                    trackRecommendationSent(
                        consultationId = consultationId,
                        recommendations = prescriptionInfoList,
                        parentCategory = dcConsultationParentCategory,
                        speciality = doctorSpeciality,
                        consultationElapsedTime = getElapsedTimeSeconds()
                    )
                    onProductRecommendationSent()
                }
                sendRecommendation(RecommendationType.PRODUCT_RECOMMENDATION, resultCode)
            }
            1033 ->
                onRecommendationResult(
                    RecommendationType.PRODUCT_RECOMMENDATION, resultCode
                )

            // Requests 16, 17 and 18 all cancel the running generation and differ only in the tag
            // they track. A null doctor or consultation id is tracked as an empty string.
            16 -> {
                trackCancelConfirmed(doctorId ?: "", consultationId ?: "", "doctor_notes")
                getSummaryViewModel().cancelGeneration()
                Timber.a("Notes generation is cancelled")
            }
            17 -> {
                trackCancelConfirmed(doctorId ?: "", consultationId ?: "", "erx")
                getSummaryViewModel().cancelGeneration()
                Timber.a("ERX generation is cancelled")
            }
            18 -> {
                trackCancelConfirmed(doctorId ?: "", consultationId ?: "", "referral")
                getSummaryViewModel().cancelGeneration()
                Timber.a("REFERRAL generation is cancelled")
            }

            1007 -> {
                sendRecommendation(
                    RecommendationType.DOCTOR_NOTES, resultCode
                )
                showTopStatusSnackbar(
                    isHistory,
                    true,
                    getString(R.string.send_doc_notes)
                )
                logDocumentEvent(docName = "doctor_notes", false)
            }

            1008 ->
                onRecommendationResult(
                    RecommendationType.PRESCRIPTION, resultCode
                )

            1009 ->
                onDoctorNotesResult(resultCode)

            1010 ->
                onRecommendationResult(
                    RecommendationType.DOCTOR_REFERRAL, resultCode
                )

            1011 ->
                onRecommendationResult(
                    RecommendationType.FOLLOW_UP, resultCode
                )

            1012 ->
                sendRecommendation(
                    RecommendationType.FOLLOW_UP, resultCode
                )

            1013 ->
                sendRecommendation(
                    RecommendationType.DOCTOR_REFERRAL, resultCode
                )

            1014 ->
                onPrescriptionResult(resultCode)

            1015 ->
                onAddDoctorNotesResult(resultCode)

            1016 ->
                sendRecommendation(
                    RecommendationType.REST_LETTER, resultCode
                )

            1017 ->
                onRecommendationResult(
                    RecommendationType.REST_LETTER, resultCode
                )

            1018 ->
                sendRecommendation(
                    RecommendationType.TEST_RECOMMENDATION, resultCode
                )

            1019 ->
                onRecommendationResult(
                    RecommendationType.TEST_RECOMMENDATION, resultCode
                )

            1020 ->
                onPvtFeeConfirmation(resultCode)

            1021 ->
                onRecommendationResult(
                    RecommendationType.PVT_CONSULTATION_FEE, resultCode
                )

            1022 ->
                onRecommendationResult(RecommendationType.HEALTH_ASSESSMENT, resultCode)
        }
    }

    override fun onReviseClick(recommendationType: RecommendationType) {
        val maxReviseTimeSecStr =
            consultationDetail?.consultation?.attributes?.maxReviseNoteTime
        // When maxReviseNoteTime is absent, the deadline falls back to the current time. A value
        // that is not numeric makes toLong throw.
        val maxReviseTimeMillis = maxReviseTimeSecStr?.toLong()
            ?: System.currentTimeMillis()
        // The newest prescription is the one with the highest reviseVersion. With no prescription,
        // redemptionLeft is 0.
        val redemptionLeft =
            consultationDetail?.consultation?.consultationNotes?.prescription
                ?.maxByOrNull { it.reviseVersion }?.redemptionLeft
                ?: 0
        val prescriptionStatus =
            consultationDetail?.consultation?.consultationNotes?.prescription
                ?.maxByOrNull { it.reviseVersion }?.status
        // Revising for an eRx error is allowed only when the newest prescription's status is
        // exactly "not_valid". A null status gives false.
        val isReviseAllowedForErxError = ("not_valid" == prescriptionStatus)
        val reviseDeadline = maxReviseTimeMillis.formatDate("E, dd MMM, HH:mm")
        // createIntent can return null, and then no activity is started.
        ReviseDocumentActivity.createIntent(
            requireActivity(),
            recommendationType,
            consultationId ?: "",
            reviseDeadline,
            primaryDiagnosisCode,
            redemptionLeft,
            isReviseAllowedForErxError
        )?.let {
            startActivity(it)
        }
    }

    fun getPrimaryDiagnosisCode(): String {
        return primaryDiagnosisCode
    }

    fun getPrimaryDiagnosisName(): String {
        return primaryDiagnosisName
    }

    fun hasSingleNotesCount(): Boolean {
        // True only when both counts are "1", compared ignoring case. For example, doctor notes
        // "1" and prescription "2" gives false, and so does a null count.
        return doctorNotesCount.isNullOrEmpty().not() && doctorNotesCount.equals(
            "1",
            true
        ) &&
            prescriptionNotesCount.isNullOrEmpty().not() && prescriptionNotesCount.equals(
            "1",
            true
        )
    }

    fun onSummaryClicked(moduleType: String?) {
        // The approve/reject popup applies only to mini consultations.
        if (isMiniConsultation.not()) {
            return
        }
        // Any non-empty review state counts as already reviewed, whatever its value.
        if (localPopupState || medErxReviewState.isNullOrEmpty()
                .not()) {
            return
        }
        // A count of "1" in either doctor notes or prescription suppresses the popup.
        // hasSingleNotesCount needs both counts to be "1".
        if (doctorNotesCount.equals("1", true) || prescriptionNotesCount.equals(
                "1",
                true
            )
        ) {
            Timber.a("medErxReviewState is $medErxReviewState , summary clicked and do not show approve/reject popup")
            return
        }
        showApproveRejectPopup(medicineOrderItems, moduleType)
        Timber.a("medErxReviewState is $medErxReviewState and summary clicked show approve/reject popup")
    }

    fun submitFollowUp(followUp: FollowUp?) {
        submitNotesListener?.onFollowUpSelected(followUp)
    }

    fun submitDoctorNote(
        doctorNote: DoctorNote,
        position: Int
    ) {
        submitNotesListener?.onDoctorNoteEdited(doctorNote, position)
    }

    override fun onButtonClicked(which: Int) {
        // Buttons 1234 and 1235 request a referral only while lab referral notes are still unsent.
        // 1235 is the id that onBottomSheetClosed gives the sheet in the edit flow.
        if (which != 1234 && which != 1235)
            requestLabTestReferral()
        if (isLabReferralNotesUnsent()) {
            requestLabTestReferral()
        }
    }

    fun hasDoctorNotes(): Boolean {
        return consultationDetail?.consultationNotes?.doctorNote.isNullOrEmpty().not()
    }

    override fun onBottomSheetClosed() {
        // The sheet is shown through a fragment transaction, which throws IllegalStateException
        // once state is saved, so nothing happens unless the fragment is at least RESUMED.
        if (!lifecycle.currentState
                .isAtLeast(Lifecycle.State.RESUMED)
        ) {
            Timber.a(" summary fragment is not in resumed state and visible visible to make the fragment transaction")
            return
        }

        if (isVisible && isAdded && !isDetached) {
            // -1 marks the ordinary flow. The edit flow uses 1235 so that onButtonClicked can tell
            // it apart.
            var buttonID = -1
            val invokeAirbenderEditFlow = getSummaryViewModel().shouldInvokeAirbenderEditFlow()
            // In the edit flow, regeneration starts and the generation card is shown before the
            // sheet opens. isFromRegenerate and the generation type record that the running
            // generation is an eRx regeneration.
            if (invokeAirbenderEditFlow) {
                buttonID = 1235
                getSummaryViewModel().regenerateErx(primaryDiagnosisName)
                getBinding().aidaGenerationCard.visibility = View.VISIBLE
                isFromRegenerate = true
                getSummaryViewModel().setGenerationType(RecommendationType.PRESCRIPTION)
            }
            // The sheet is not cancelable, so the user has to choose a button.
            val sheet = DoctorNotesUpdationConfirmationBottmSheet.newInstance(
                primaryDiagnosisName,
                consultationId,
                BottomSheetConfig(
                    buttonId = buttonID,
                    isAirbenderEditFlow = invokeAirbenderEditFlow,
                    isCancelable = false
                )
            )
            sheet.setBottomSheetListener(this)
            sheet.show(requireActivity().supportFragmentManager, "DoctorNotesUpdationConfirmationBottmSheet")
        } else
            Timber.a("invokeAirbenderEditFlow not triggered as summary fragment is not visible or not added or is Detached")
    }

    fun isHistory(): Boolean {
        return isHistory
    }

    fun isNotesEmpty(consultationDetail: ConsultationDetail?): Boolean {
        // True when all nine note lists are null or empty, including when consultationDetail
        // itself is null.
        return consultationDetail?.consultationNotes?.prescription.isNullOrEmpty() &&
            consultationDetail?.consultationNotes?.medicalRecommendation.isNullOrEmpty() &&
            consultationDetail?.consultationNotes?.productRecommendation.isNullOrEmpty() &&
            consultationDetail?.consultationNotes?.doctorNote.isNullOrEmpty() &&
            consultationDetail?.consultationNotes?.consultationMedia.isNullOrEmpty() &&
            consultationDetail?.consultationNotes?.restRecommendations.isNullOrEmpty() &&
            consultationDetail?.consultationNotes?.testRecommendations.isNullOrEmpty() &&
            consultationDetail?.consultationNotes?.doctorReferral.isNullOrEmpty() &&
            consultationDetail?.consultationNotes?.aidaSummary.isNullOrEmpty()
    }

    /**
     * Shows the chips compose view above the scroll view for digital clinic documents and
     * hides it, removing the scroll view's top margin, for other document types.
     */
    fun refreshSummaryContent() {
        // The 56 dp top margin leaves room for the chips above the scroll view. It is set back to
        // 0 when the chips are hidden.
        if (Utils.isDigitalClinic(type).not()) {
            getBinding().chipsComposeView.visibility = View.GONE
            (getBinding().scrollView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
        } else {
            getBinding().chipsComposeView.visibility = View.VISIBLE
            (getBinding().scrollView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = dpToPx(56)
            getBinding().chipsComposeView.setContent {
                setChips(this)
            }
        }
    }
}
