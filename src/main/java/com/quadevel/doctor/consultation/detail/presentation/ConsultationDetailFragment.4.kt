package com.quadevel.doctor.consultation.detail.presentation

import android.app.Activity
import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.compose.runtime.MutableState
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.quanevex.common.utils.DFMUtils
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.fragment.BaseFragment
import com.quadevel.androidcommons.livedata.Result as HResult
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.analytics.trackConsultationClosed
import com.quadevel.doctor.consultation.chat.ui.fragment.AidaSummaryReviewListener
import com.quadevel.doctor.consultation.chat.ui.fragment.DoctorChatFragment
import com.quadevel.doctor.consultation.chat.util.CallFlowLog
import com.quadevel.doctor.consultation.chat.util.Util
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.Patient
import com.quadevel.doctor.consultation.databinding.FragmentConsultationDetailBinding
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationRoomData
import com.quadevel.doctor.consultation.detail.presentation.model.ConsultationDetailToolbarViewModel
import com.quadevel.doctor.consultation.getH4CModuleName
import com.quadevel.doctor.consultation.summary.presentation.BaseSummaryFragment
import com.quadevel.doctor.consultation.summary.presentation.SummaryFragment
import com.quadevel.doctor.consultation.util.DCDateUtil
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import com.quadevel.eprescription.util.Utils
import com.quadevel.madura.ui.chat.ui.fragment.ChatFragment
import timber.log.Timber

class ConsultationDetailFragment : BaseFragment(), ConfirmationDialogFragment.Callback,
    BaseSummaryFragment.SubmitNotesListener, ChatFragment.UserStateChangeListener,
    ChatFragment.UserTypingListener, DoctorChatFragment.MedicineRequestReviewListener,
    AidaSummaryReviewListener, SummaryFragment.SummaryUpdateListener,
    DoctorChatFragment.AidaSummaryListener {

    private lateinit var binding: FragmentConsultationDetailBinding

    private lateinit var tagName: String

    private var mViewModel: ConsultationDetailViewModel? = null

    private lateinit var expiryTimerText: MutableState<String>

    private var patient: Patient? = null

    private var doctorSpecialty: String? = ""

    private var chatFragment: DoctorChatFragment? = null

    private var toolbarStatusViewModel: ConsultationDetailToolbarViewModel? = null

    private var doctorName: String? = null

    private var doctorId: String? = null

    private var consultationId: String? = null

    private var consultationStatus: String? = null

    private var doctorSpecialityId: String = ""

    private var blockPn: Boolean? = false

    private var consultationType: String = "online"

    private var consultationRoomData: ConsultationRoomData? = null

    private var formGroupSubmissionId: String = ""

    private var dcCategory: String = ""

    private var dcTreatmentDetails: String = ""

    private var isAidaFeedbackSubmitted: Boolean = false

    private var isAirbenderEnabled: Boolean = false

    private var treatmentBenefits = ArrayList<String>()

    private var isHealthQuestionnaireStatus: Boolean = false

    private var isAudioVideoCallStarted: Boolean = false

    private var isH4CDFMStatusReceived: Boolean = false

    private var consultationStartedAt: Long = 0L

    companion object

    private fun applyConsultationDetail(
        consultationDetail: ConsultationDetail,
        consultationAttributes: ConsultationDetail.ConsultationAttributes,
    ) {
        doctorName = consultationAttributes.doctorFirstName + " " + consultationAttributes.doctorLastName
        doctorId = consultationAttributes.doctorId

        updateDoctorSpecialty(consultationDetail)
        blockPn = consultationAttributes.blockPn
        // A detail without a type keeps the previous value, which starts as "online".
        consultationType = consultationDetail.consultation?.type ?: consultationType
        toolbarStatusViewModel?.setConsultationType(consultationType)
        // A missing submission id leaves the id from an earlier load in place rather than clearing
        // it.
        if (consultationAttributes.formGroupSubmissionExternalId != null) {
            formGroupSubmissionId = consultationAttributes.formGroupSubmissionExternalId ?: ""
        }
        resolveDcCategory(consultationAttributes)
        updateTreatmentDetails(consultationDetail)
        updateHealthQuestionnaireStatus(consultationDetail)
        updateAidaFeedbackState(consultationAttributes, consultationDetail)
        updateTreatmentBenefits(consultationDetail)
        applyProfileMismatch(consultationAttributes)
    }

    /**
     * Asks the chat fragment for the H4C call feature status and shows a 3000 ms snackbar that
     * lasts as long as the 3000 ms wait below. The call is started only if no status has arrived
     * by the end of that wait.
     */
    private fun startCallAfterH4CStatusCheck(handler: Handler, isAudioCall: Boolean) {
        CallFlowLog.log(
            tagName,
            "handleAudioVideoCalls: asking h4c for call feature status, waiting 3s before starting the call audio=$isAudioCall consultation=$consultationId"
        )
        chatFragment?.requestCallFeatureStatus()
        Util.makeSnackbar(
            requireView(),
            getString(R.string.h4c_call_feature_installation_msg),
            R.drawable.snackbar_black_background,
            3000
        ).show()
        // Starts the call after the delay unless the H4C feature status arrived in the meantime.
        handler.postDelayed({
            DFMUtils.log(
                tagName,
                getH4CModuleName(),
                "handleAudioVideoCalls(), timeout completed, isH4CDFMStatusReceived: $isH4CDFMStatusReceived, isAudioCall: $isAudioCall, isH4CDFMStatusReceived: $isH4CDFMStatusReceived"
            )
            if (!isH4CDFMStatusReceived) {
                if (isAudioCall) {
                    startAudioCall()
                } else {
                    startVideoCall()
                }
                // Records that this path started the call itself, so other code can tell a delayed
                // start from one driven by the feature status.
                isAudioVideoCallStarted = true
            } else {
                // A status that arrived during the wait is consumed here, so the next call request
                // waits the full delay again instead of seeing a stale true.
                isH4CDFMStatusReceived = false
            }
        }, 3000L)
    }

    private fun applyTransparentWhiteColor(view: TextView) {
        applyTextColor(view, com.quadevel.madura.ui.R.color.transparent_white)
    }

    private fun updateDoctorSpecialty(consultationDetail: ConsultationDetail) {
        val doctorSpecialityNames =
            consultationDetail.consultation?.attributes?.doctorSpecialityNames
        val doctorSpecialityIds = consultationDetail.consultation?.attributes?.doctorSpecialityIds
        // Empty or null ids leave doctorSpecialityId as it was, so the last non-empty value
        // survives a reload.
        if ((doctorSpecialityIds?.length ?: 0) > 0) {
            doctorSpecialityId = doctorSpecialityIds!!
        }
        // Non-empty speciality names are replaced by the speciality ids when those are present.
        val specialtyName = if (doctorSpecialityNames.isNullOrEmpty()) {
            consultationDetail.consultation?.attributes?.doctorSpecialityNames
        } else {
            val specialtyIds = doctorSpecialityIds
            if (specialtyIds.isNullOrEmpty()) {
                consultationDetail.consultation?.attributes?.doctorSpecialityNames
            } else {
                specialtyIds
            }
        }
        // Ids are only used when names are present, so null or empty names give "NA" even if ids
        // exist. For example, names "Dermatology" with ids "12" give "12".
        doctorSpecialty = if (specialtyName.isNullOrEmpty()) {
            "NA"
        } else {
            specialtyName
        }
    }

    private fun updateAidaFeedbackState(
        consultationAttributes: ConsultationDetail.ConsultationAttributes,
        consultationDetail: ConsultationDetail,
    ) {
        if (consultationDetail.consultationCard != null) {
            if (consultationDetail.consultationCard?.consultationStatus != null) {
                chatFragment?.setConsultationStatus(consultationDetail.consultationCard?.consultationStatus)
            }
        }
        // A missing flag keeps the earlier value, so airbender stays enabled across a reload that
        // omits it.
        if (consultationAttributes.airbenderEnabled != null) {
            isAirbenderEnabled = consultationAttributes.airbenderEnabled ?: isAirbenderEnabled
        }

        // send feedbackState to chat fragment
        val aidaDetail = consultationDetail.consultation?.aidaAssessmentDetail
        // This method only ever sets the flag to true. Later loads without feedback do not clear
        // it.
        if (aidaDetail != null && aidaDetail.aidaAssessmentFeedback != null && isAirbenderEnabled) {
            isAidaFeedbackSubmitted = true
        }

        val status = consultationDetail.consultationCard?.consultationStatus
        // The feedback state reaches the chat only once the card status is "completed" or
        // "closed", compared ignoring case.
        if (status != null && (status.equals("completed", ignoreCase = true) || status.equals(
                "closed",
                ignoreCase = true
            ))
        ) {
            chatFragment?.setAirBenderFeedbackState(isAidaFeedbackSubmitted, isAirbenderEnabled)
        }
    }

    private fun updateHealthQuestionnaireStatus(consultationDetail: ConsultationDetail) {
        // Both this fragment and the chat fragment must be attached before calls and the menu are
        // disabled. Otherwise the else branch runs and clears the questionnaire status, even when
        // the card says "health_questionnaire".
        if (isAdded && chatFragment?.isAdded == true && consultationDetail.consultationCard != null &&
            consultationDetail.consultationCard?.activityStatus == "health_questionnaire"
        ) {
            chatFragment?.setHealthQuestionnaireStatus(true)
            isHealthQuestionnaireStatus = true
            val menu = activity as? ConsultationDetailActivity
            menu?.setMenuEnabled(false)
            Timber.tag("hq_status")
                .d("health questionnaire status - %s ,disabling calls", consultationDetail.consultationCard?.activityStatus == "health_questionnaire")
            chatFragment?.disableCalls()
        } else {
            Timber.tag("hq_status")
                .d("health questionnaire status - %s", consultationDetail.consultationCard?.activityStatus == "health_questionnaire")
            chatFragment?.setHealthQuestionnaireStatus(false)
            isHealthQuestionnaireStatus = false
        }
    }

    private fun applyWhiteColor(view: TextView) {
        applyTextColor(view, com.quadevel.androidcommons.R.color.white)
    }

    private fun updateTreatmentBenefits(consultationDetail: ConsultationDetail) {
        // CC benefits
        if (Utils.isContinuousCareEnabled(context)) {
            // Without treatment details the previous benefit list is kept. A null benefit list
            // gives an empty list. Expired benefits and benefits without a name are dropped.
            consultationDetail.consultation?.treatmentDetails?.let { treatmentDetails ->
                val benefits = treatmentDetails.benefits
                    ?.filter { benefit -> !benefit.isExpired }
                    ?.mapNotNull { benefit -> benefit.name }
                    ?: emptyList()
                treatmentBenefits = ArrayList(benefits)
            }
        }
    }

    private fun handleClosedConsultation() {
        updateConsultationState()
        if (consultationStatus != null && (consultationStatus?.equals(
                "closed",
                ignoreCase = true
            ) == true || consultationStatus?.equals("completed", ignoreCase = true) == true)
        ) {
            val chatFragment = this.chatFragment
            if (chatFragment != null) {
                chatFragment.resetInputState()
                resetCallStates()
            } else {
                Timber.d(tagName, "MessagesListFragment is NOT available")
            }
        }
    }

    private fun setExpiryTimerText(expiryTimerTextValue: String) {
        expiryTimerText.value = expiryTimerTextValue
    }

    private fun updatePatientInfo(it: PrescriptionAcquirer) {
        binding.aidaIdCard.visibility = View.VISIBLE
        setupAidaIdCardClick()
        // Now that the card is visible, the bottom layout is anchored below it. The params must be
        // reassigned to the view for the new constraint to take effect.
        val layoutParams = binding.bottomLinearLayout.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topToBottom = R.id.aidaIdCard
        binding.bottomLinearLayout.layoutParams = layoutParams
        binding.patientsName.text = patient?.name
        // In continuous care mode the package and its status replace the gender and age pills. The
        // status line is shown only when there is text for it.
        if (Utils.isContinuousCareEnabled(context)) {
            binding.patientsGenderAge.visibility = View.GONE
            binding.patientsDcPackage.visibility = View.VISIBLE
            binding.patientsDcPackage.text = dcCategory
            if (dcTreatmentDetails.isNotEmpty()) {
                binding.patientsDcPackageStatus.text = dcTreatmentDetails
                binding.patientsDcPackageStatus.visibility = View.VISIBLE
            }
        } else {
            // With no patient the age is empty and the age pill is hidden. An age such as "32" is
            // shown as "32" followed by the localized years string.
            val age = patient?.let { DCDateUtil.getAge(it) } ?: ""
            val gender = Utils.getLocalizedGender(requireContext(), patient?.gender)
            binding.patientsGenderPill.text = gender
            binding.patientsGenderPill.visibility = if (gender.isNullOrBlank()) View.GONE else View.VISIBLE

            binding.patientsAgePill.text = if (age.isNotBlank()) {
                age + " " + ContextCompat.getString(requireContext(), R.string.years)
            } else {
                ""
            }
            binding.patientsAgePill.visibility = if (age.isNotBlank()) View.VISIBLE else View.GONE
            if (Utils.isAcquirerEmpty(it)) {
                binding.moreText.visibility = View.VISIBLE
                binding.moreText.text = getString(R.string.more)
            }
        }
    }

    private fun handleCallResult(resultCode: Int) {
        // Any other result code skips both tracking and the reload.
        if (resultCode == Activity.RESULT_OK) {
            // Measured in milliseconds from consultationStartedAt to now.
            val consultDuration = System.currentTimeMillis() - consultationStartedAt
            val fragment = getSummaryFragment()
            // A mini consultation is tracked as "medicine_consultation" / "pd"; every other case,
            // including a missing summary fragment, as "online" / "CD".
            if (fragment != null && fragment.isMiniConsultation()) {
                trackConsultationClosed(
                    consultationId ?: "",
                    doctorId ?: "",
                    consultDuration,
                    isAirbenderEnabled,
                    "medicine_consultation",
                    "pd"
                )
            } else {
                trackConsultationClosed(
                    consultationId ?: "",
                    doctorId ?: "",
                    consultDuration,
                    isAirbenderEnabled,
                    "online",
                    "CD"
                )
            }
            logSummaryAnalytics(fragment)
            reloadConsultation()
        }
    }

    private fun observeConsultationRoom() {
        showLoading()
        // This toggles the patient: "active" requests "blocked", and any other value, including
        // null room data, requests "active". The observer is bound to the view lifecycle, so
        // results arriving after the view is destroyed are dropped.
        mViewModel?.blockUnblockPatient(
            consultationRoomData?.externalId ?: "",
            if ("active" == consultationRoomData?.patientActive)
                "blocked" else "active"
        )?.observe(viewLifecycleOwner) {
            when (it) {
                is HResult.Success -> {
                    // The flag is taken from the server response rather than from the requested
                    // value, so the toolbar shows what the server applied.
                    consultationRoomData?.patientActive = it.data
                    consultationRoomData?.let { consultationRoomData ->
                        toolbarStatusViewModel?.setActivePatientFlag(consultationRoomData.patientActive)
                    }
                    hideLoading()
                }
                is HResult.Error -> {
                    Timber.tag(tagName)
                        .d("blockUnblockPatient failed: code from server: ${it.exception.code}")
                    // Loading is hidden on both outcomes. An error leaves the local flag and the
                    // toolbar unchanged.
                    hideLoading()
                }
            }
        }
    }

}
