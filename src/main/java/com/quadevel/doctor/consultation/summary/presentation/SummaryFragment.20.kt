package com.quadevel.doctor.consultation.summary.presentation

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewListener
import com.quadevel.doctor.consultation.recommendation.presentation.views.TreatmentNotesAdapter
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.ui.dialog.CustomConfirmationDialog
import com.quadevel.eprescription.util.Utils

class SummaryFragment : BaseSummaryFragment(),
    ConfirmationDialogFragment.Callback,
    RecommendationViewListener,
    BottomSheetCallback,
    DoctorNotesUpdationConfirmationBottmSheet.BottomSheetListener,
    TreatmentNotesAdapter.OnItemClickListener,
    RepeatPrescriptionListener {

    companion object {
        /**
         * Each value is stored in the arguments bundle under its key. isHistory defaults to false
         * when omitted.
         */
        fun newInstance(
            consultationId: String,
            roomId: String,
            patientStatus: String,
            isPvtPractice: Boolean,
            isHistory: Boolean = false
        ): SummaryFragment {
            return SummaryFragment().apply {
                arguments = Bundle().apply {
                    putString(CONSULTATION_ID, consultationId)
                    putString(CONVERSATION_ID, roomId)
                    putString(PATIENT_STATUS, patientStatus)
                    putBoolean(IS_PVT_PRACTICE, isPvtPractice)
                    putBoolean(IS_HISTORY, isHistory)
                }
            }
        }

        private const val CONSULTATION_ID = "consultation_id"
        private const val CONVERSATION_ID = "conversation_id"
        private const val PATIENT_STATUS = "patient_status"
        private const val IS_PVT_PRACTICE = "is_pvt_practice"
        private const val IS_HISTORY = "IS_HISTORY"
    }

    fun showCancelDialog(type: RecommendationType) {
        val title: String = when (type) {
            RecommendationType.DOCTOR_NOTES -> context.getString(R.string.cancel_doctor_notes)
            RecommendationType.PRESCRIPTION -> context.getString(R.string.cancel_doctor_erx)
            RecommendationType.DOCTOR_REFERRAL -> context.getString(R.string.cancel_doctor_referral)
            else -> ""
        }

        val message: String = when (type) {
            // A null isHmoUser is treated as non-HMO. Only HMO users are told that referrals are
            // cancelled along with notes.
            RecommendationType.DOCTOR_NOTES -> if (summaryViewModel.isHmoUser == true) {
                context.getString(R.string.cancel_doctor_notes_and_referral_body)
            } else {
                context.getString(R.string.cancel_doctor_notes_body)
            }
            RecommendationType.PRESCRIPTION -> context.getString(R.string.cancel_doctor_erx_body)
            RecommendationType.DOCTOR_REFERRAL -> context.getString(R.string.cancel_doctor_referral_body)
            else -> ""
        }

        // Request code telling which recommendation the confirmation dialog cancels
        val requestCode: Int = when (type) {
            // Any type outside these three gets code 0, with an empty title and message.
            RecommendationType.DOCTOR_NOTES -> 16
            RecommendationType.PRESCRIPTION -> 17
            RecommendationType.DOCTOR_REFERRAL -> 18
            else -> 0
        }

        // A failure to build or show the dialog is printed and swallowed, so no dialog appears and
        // the caller continues.
        try {
            val builder = CustomConfirmationDialog.Builder().apply {
                setTitle(title)
                setMessage(message)
                setPositiveBtnText(context.getString(R.string.cancel_yes))
                setNegativeBtnText(context.getString(R.string.cancel_back))
                setRequestCode(requestCode)
            }.build(this)
            builder.show(childFragmentManager, "aida cancel")
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    interface SummaryUpdateListener {
        fun onRefreshRequested()
        fun onAidaEnabledChanged(enabled: Boolean?)
        fun onSummaryClosed()
        fun onDocumentSelected(documentId: String)
        fun onAidaStatusChanged(status: String)
    }

    /**
     * Holds a possibly null detail and returns the same reference it was given.
     */
    class SetConsultationDetails(private var consultationDetail: ConsultationDetail?) {

        fun getConsultationDetail(): ConsultationDetail? {
            return consultationDetail
        }

    }

    lateinit var backPressedCallback: OnBackPressedCallback

    private var consultationDetail: ConsultationDetail? = null
    private var consultationId: String? = null
    private var miniConsultation: Boolean = false
    private var patientStatus: String? = null
    private var roomId: String? = null
    private var type: String = ""

    override fun onRepeatPrescriptionClicked() {
        // Only sets the flag. Nothing is shown from this method.
        showRepeatSheet = true
    }

    /**
     * Acts only while docsByYou is visible. With no generated prescriptions or documents, the
     * AIDA-suggested section is hidden. With generated documents but no generated prescriptions,
     * it switches to the docs-by-you state. With generated prescriptions, visibility stays as it
     * is.
     */
    fun updateAidaSuggestedVisibility() {
        if (binding.docsByYou.isVisible) {
            if (hasAirbenderGeneratedPrescriptions() || hasAirbenderGeneratedDocuments()) {
                if (hasAirbenderGeneratedDocuments() && !hasAirbenderGeneratedPrescriptions()) {
                    summaryViewModel.showDocsByYouState()
                }

            } else {
                binding.aidaSuggestedLinearLayout.visibility = View.GONE
            }
        }
    }

    fun hideAddRecommendationFab() {
        binding.fabAddRecommendation.visibility = View.GONE
    }

    fun hideTermsAndConditions() {
        binding.tvTermAndConditionsOnline.visibility = View.GONE
    }

    fun updateDocsByYouVisibility() {
        // Mini and digital-clinic consultations return early, leaving docsByYou and the AIDA
        // section untouched.
        if (miniConsultation || Utils.isDigitalClinic(type)) {
            return
        }
        binding.run {
            // docsByYou stays visible while at least one of these nine item views is visible. It
            // hides only when all are hidden.
            if (listOf(
                    doctorLabReferralNotesView, doctorNotesView, prescriptionView,
                    followUpItemView, doctorReferralItemView, restLetterItemView,
                    testRecommendationItemView, pvtPracticeConsultationFeeItemView,
                    healthAssessmentItemView
                ).none { it.isVisible }
            ) {
                docsByYou.visibility = View.GONE
            } else {
                docsByYou.visibility = View.VISIBLE
            }
            // Runs after docsByYou is set, because the AIDA check reads docsByYou's visibility and
            // would otherwise act on the previous state.
            updateAidaSuggestedVisibility()
        }
    }

    private var submitNotesListener: BaseSummaryFragment.SubmitNotesListener? = null
    fun submitNotes(
        consultationId: String,
        productList: MutableList<PrescriptionInfo>,
        notes: String?,
        dispenseFrom: Int
    ) {
        // With no listener set, the submission is dropped without notice.
        submitNotesListener?.onNotesSubmitted(consultationId, productList, notes, dispenseFrom)
    }

    fun applyRecommendedTemplates(
        consultationId: String,
        recommendedTemplates: List<RecommendedTemplate>
    ) {
        summaryViewModel.saveRecommendedTemplates(consultationId, recommendedTemplates)
    }
}
