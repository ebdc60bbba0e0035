package com.quadevel.doctor.consultation.detail.presentation

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import com.quanevex.common.data.CallState
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.fragment.BaseFragment
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.doctorConsultationConfig
import com.quadevel.doctor.consultation.analytics.trackConsultationEnded
import com.quadevel.doctor.consultation.analytics.trackDigitalClinicButtonClicked
import com.quadevel.doctor.consultation.analytics.trackPatientDrawerClicked
import com.quadevel.doctor.consultation.chat.listeners.ToolbarChangeCallbackListener
import com.quadevel.doctor.consultation.chat.ui.fragment.AidaSummaryReviewListener
import com.quadevel.doctor.consultation.chat.ui.fragment.DoctorChatFragment
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.Patient
import com.quadevel.doctor.consultation.data.model.network.PrescriptionConsultation
import com.quadevel.doctor.consultation.databinding.FragmentConsultationDetailBinding
import com.quadevel.doctor.consultation.detail.data.ConsultationDetailFragmentListener
import com.quadevel.doctor.consultation.detail.data.RedirectToHistoryTabEvent
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationRoomData
import com.quadevel.doctor.consultation.detail.presentation.model.ConsultationDetailToolbarViewModel
import com.quadevel.doctor.consultation.detail.presentation.model.ToolbarStatus
import com.quadevel.doctor.consultation.doctor.ConsultationEvent
import com.quadevel.doctor.consultation.summary.presentation.BaseSummaryFragment
import com.quadevel.doctor.consultation.summary.presentation.SummaryFragment
import com.quadevel.doctor.consultation.util.DialogUtils
import com.quadevel.doctor.consultation.util.TabManager
import com.quadevel.doctor.consultation.waitingscreen.model.RejectReasonBody
import com.quadevel.eprescription.network.model.DoctorNote
import com.quadevel.eprescription.presentation.compose.PatientDetailFragment
import com.quadevel.eprescription.util.showTopToast
import com.quadevel.madura.ui.chat.ui.fragment.ChatFragment
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray

class ConsultationDetailFragment : BaseFragment(), ConfirmationDialogFragment.Callback,
    BaseSummaryFragment.SubmitNotesListener,
    ChatFragment.UserStateChangeListener,
    ChatFragment.UserTypingListener,
    DoctorChatFragment.MedicineRequestReviewListener,
    AidaSummaryReviewListener,
    SummaryFragment.SummaryUpdateListener,
    DoctorChatFragment.AidaSummaryListener {

    private val tagName = ConsultationDetailFragment::class.java.simpleName
    /**
     * Bound to the main looper so timer ticks run on the UI thread and can update state read by
     * Compose.
     */
    private val expiryTickHandler = Handler(Looper.getMainLooper())
    /**
     * Backed by Compose state, so writing a new value triggers recomposition of whatever reads it.
     */
    private var expiryTimerText: String by mutableStateOf("")
    private var consultationDetai: ConsultationDetail? = null
    private lateinit var binding: FragmentConsultationDetailBinding
    private var chatFragment: DoctorChatFragment? = null
    private var chatPagerAdapter: DoctorChatPagerAdapter? = null
    private var mViewModel: ConsultationDetailViewModel? = null
    private var toolbarStatusViewModel: ConsultationDetailToolbarViewModel? = null
    private var toolbarChangeCallbackListener: ToolbarChangeCallbackListener? = null
    private var tabManager: TabManager? = null
    private var expiryTimer: ConsultationExpiryTimer? = null
    private var isAudioVideoCallStarted: Boolean = false
    private var isMRSubmitted: Boolean = false
    private var isDNSubmitted: Boolean = false
    private var patientDetail: PatientDetailFragment? = null
    private var patient: Patient? = null
    private var isForPrescriptionValidation: Boolean = false
    private var doctorNotes: List<DoctorNote> = listOf()
    private var callState: CallState? = null
    private var doctorName: String? = null
    private var consultationId: String? = null
    private var isAidaFeedbackSubmitted: Boolean = false
    private var doctorId: String? = null
    private var patientId: String? = null
    private var roomId: String? = null
    private var startDuration: Long = 0L
    private var consultationStartedAt: Long = 0L
    private var treatmentExpiry: Long? = null
    private var consultationStatus: String? = null
    private var isHealthQuestionnaireStatus: Boolean = false
    private var isH4CDFMStatusReceived: Boolean = false
    private var retryCurrentCountForDoctorEntered: Int = 0
    /**
     * Read once when the fragment is constructed; later config changes are not picked up.
     */
    private var isAirbenderEnabled = doctorConsultationConfig().isAirbenderEnabled()
    private var isSecureCallSupported = false

    private var consultationRoomData: ConsultationRoomData? = null
    private var consultationPackageCapabilityList: List<String> = ArrayList()
    private var doctorSpecialty: String? = ""
    private var doctorSpecialityId = ""
    private var validationId: String? = ""
    private var aidaAssessmentStatus: String? = null
    private var consultationNotes: PrescriptionConsultation.ConsultationNotes? = null
    private var consultationDetailFragmentListener: ConsultationDetailFragmentListener? = null

    private val expiryTickRunnable = object : Runnable {
        override fun run() {
            refreshExpiryTimer()
        }
    }

    private var consultationRoomDataProvider: IConsultationRoomDataProvider? = null
    private val medicineRequestData = MutableLiveData<JSONArray>()
    private val medicineRequestList = MutableLiveData<ConsultationDetail>()

    private var blockPn: Boolean? = false
    private var consultationType = "online"
    private var formGroupSubmissionId = ""
    private var isDropdownClicked: Boolean = false
    private var dcCategory = ""
    private var treatmentStatus: String? = ""
    private var dcTreatmentDetails: String = ""
    private var treatmentBenefits = ArrayList<String>()

    private fun rejectConsultation(listOfReasons: List<String>) {
        // Missing consultation or attributes fall back to empty strings, so tracking always
        // receives non-null values.
        val category = consultationDetai?.consultation?.attributes?.dcConsultationParentCategory ?: ""
        val subcategory = consultationDetai?.consultation?.attributes?.dcConsultationCategory ?: ""
        // For example, ["a", "b"] becomes "a, b", and an empty list gives an empty string.
        val reason = listOfReasons.joinToString(", ")
        trackDigitalClinicButtonClicked(
            "erx_rejected",
            category,
            subcategory,
            reason,
            consultationId.orEmpty(),
            doctorId.orEmpty()
        )
        // If mViewModel is null, no request is made and nothing is observed.
        val rejectData = mViewModel?.erxAction(
            consultationId.orEmpty(),
            "rejected",
            RejectReasonBody(listOfReasons)
        )
        // Observing on viewLifecycleOwner drops the observer when the view is destroyed. A status
        // other than success or error is ignored.
        rejectData?.observe(viewLifecycleOwner) {
            when {
                it.status.equals("success", ignoreCase = true) -> {
                    appCompatActivity.showTopToast(
                        getString(R.string.dc_reject_toast),
                        Gravity.TOP
                    )
                    // The redirect event is posted before the screen closes, while this fragment
                    // is still attached.
                    EventBus.getDefault().post(RedirectToHistoryTabEvent())
                    closeScreen()
                }
                it.status.equals("error", ignoreCase = true) ->
                    showSnackbar(false, getString(R.string.smtg_went_wrong))
            }
        }
    }


    private fun confirmCloseConsultation() {
        // Doctor notes must be submitted before closing. Until then only an informational dialog
        // is shown and no close confirmation is offered.
        if (!isDNSubmitted) {
            DialogUtils.showMessageDialog(
                appCompatActivity, "",
                getString(R.string.alert_close_consultation_doctor_notes)
            )
            return
        }
        // An unsent-recommendations prompt replaces the normal close prompt. If summaryFragment is
        // null, this check is skipped and the normal prompt is shown.
        summaryFragment?.let {
            if (it.hasUnsentRecommendations()) {
                DialogUtils.showConfirmationDialog(
                    context,
                    this,
                    context.getString(R.string.alert_close_consultation_unsent_notes),
                    context.getString(R.string.alert_close_positive_text),
                    context.getString(R.string.alert_close_negative_text)
                )
                return
            }
        }
        // The early return above guarantees isDNSubmitted is true here, so in practice the message
        // depends only on isMRSubmitted.
        val closeMessage = if (isDNSubmitted && isMRSubmitted)
            getString(com.quadevel.qchat.R.string.online_close_after_submission)
        else
            getString(com.quadevel.qchat.R.string.online_close_before_submission)

        DialogUtils.showConfirmationDialog(
            context,
            this,
            closeMessage,
            context.getString(com.quadevel.qchat.R.string.yes_online),
            context.getString(com.quadevel.qchat.R.string.no_online)
        )
    }

    private fun updateCallAudioButton(status: Boolean) {
        // Toolbar button state changes only while the consultation is active; otherwise the call
        // does nothing.
        if (isConsultationActive()) {
            toolbarStatusViewModel?.toolbarStatus?.value =
                ToolbarStatus.CallAudioButtonStatus(status)
        }
    }

    private fun showPatientEndedDialog() {
        // Showing a dialog can throw, for example once the fragment manager has saved its state.
        // The error is only printed, and the screen carries on without the dialog.
        try {
            // Request code 1002 lets the confirmation callback tell this dialog apart from the
            // others shown with the same tag.
            ConfirmationDialogFragment.newBuilder()
                .setMessage(
                    getString(
                        if (isMRSubmitted && isDNSubmitted)
                            com.quadevel.qchat.R.string.patient_ended_after_submission
                        else
                            com.quadevel.qchat.R.string.patient_ended_before_submission
                    )
                )
                .setPositiveButtonText(getString(com.quadevel.eprescription.R.string.button_ok))
                .setRequestCode(1002)
                .setStyle(com.quadevel.eprescription.R.style.ReviewNotesDialogStyle)
                .build()
                .show(childFragmentManager, tagName)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }


    private fun updateCallEndButton(status: Boolean) {
        // Same rule as the audio button: outside an active consultation, the toolbar state is left
        // untouched.
        if (isConsultationActive()) {
            toolbarStatusViewModel?.toolbarStatus?.value =
                ToolbarStatus.CallEndButtonStatus(status)
        }
    }

    private fun observeStatusFlag() {
        mViewModel?.statusFlag()?.observe(viewLifecycleOwner) {
            onStatusFlagChanged(this, it)
        }
    }

    private fun showLeaveConsultationDialog() {
        try {
            // Request code 1026 identifies this dialog in the confirmation callback.
            ConfirmationDialogFragment.newBuilder()
                .setMessage(getString(R.string.leave_consultation_confirmation))
                .setPositiveButtonText(getString(com.quadevel.eprescription.R.string.leave_btn_text))
                .setNegativeButtonText(getString(com.quadevel.eprescription.R.string.cancel))
                .setRequestCode(1026)
                .setStyle(com.quadevel.eprescription.R.style.ReviewNotesDialogStyle)
                .build()
                .show(childFragmentManager, tagName)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }


    /**
     * These helpers take the fragment explicitly and reach its private state through that
     * reference.
     */
    companion object {
        const val ACTIVE = "active"
        const val AUDIO = "audio"
        const val BLOCKED = "blocked"
        const val CHATFRAGMENT_NOT_AVAILABLE = "ChatFragment is NOT available"
        const val CHAT_PROGRESS_FRAGMENT = "ChatProgressFragment"
        const val CONSULTATION_DETAIL_FRAGMENT = "consultationDetailFragment"
        const val DOCTOR_CHAT_TOOLBAR = "doctorChatToolbar"
        const val MESSAGESLISTFRAGMENT_NOT_AVAILABLE = "MessagesListFragment is NOT available"
        const val NORMAL_TOOLBAR = "normalToolbar"
        const val SUMMARY_FRAGMENT = "summaryFragment"
        const val VALIDATION_FRAGMENT = "validationFragment"
        const val VIDEO = "video"
        private const val PENDING = "Pending"
        private const val SETTLED = "Settled"
        private const val SUCCESSFUL = "successful"
        private const val RETRY_POLICY = 5
        private const val HEALTH_QUESTIONNAIRE = "health_questionnaire"
        private const val MESSAGE_LIST_FRAG = "message_list"
        private const val MEDICINE_FRAG = "medicine_frag"
        /**
         * One second between expiry timer refreshes.
         */
        private const val EXPIRY_TICK_INTERVAL_MS = 1_000L

        /**
         * The view argument is accepted but never used.
         */
        private fun togglePatientDetailDropdown(
            fragment: ConsultationDetailFragment,
            @Suppress("UNUSED_PARAMETER") view: View
        ) {
            // The visibility below follows this flag, so the flag and the drawer stay in step.
            fragment.isDropdownClicked = !fragment.isDropdownClicked
            fragment.binding.patientDetailLayouts.visibility = if (fragment.isDropdownClicked) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // The params object is edited and then reassigned below. Assigning layoutParams again
            // is what makes the view lay itself out with the new constraint.
            val param =
                fragment.binding.hmoStickyMessageLayout.layoutParams as ConstraintLayout.LayoutParams
            // Analytics fires only when the drawer opens, not when it closes.
            if (fragment.isDropdownClicked) {
                param.j = R.id.patientDetailLayouts
                trackPatientDrawerClicked(
                    fragment.consultationId.orEmpty(), "chat_room",
                    fragment.consultationType
                )
            } else {
                param.j = R.id.aidaIdCard
            }
            fragment.binding.hmoStickyMessageLayout.layoutParams = param
        }

        private fun handleConsultationEvent(
            fragment: ConsultationDetailFragment,
            event: ConsultationEvent?
        ) {
            // A null event, or any value not listed, falls through without effect.
            when (event) {
                ConsultationEvent.CLOSE_AFTER_DF_SUBMISSION -> {
                    // The status is set first because the toolbar and chat updates below read it.
                    fragment.consultationStatus = "completed"
                    fragment.isHealthQuestionnaireStatus = false
                    fragment.chatFragment?.hideDisabledInputPanel()
                    fragment.chatFragment?.hideAidaResponse()
                    fragment.updateToolbarConsultationStatus(
                        fragment.consultationStatus
                    )
                    fragment.showChatPage()
                    fragment.chatFragment?.setHealthQuestionnaireStatus(false)
                    fragment.refreshChatFragment()
                    fragment.sendTextToChat(fragment.consultationId)
                    fragment.showChatPager()
                    fragment.chatFragment?.setConsultationStatus(fragment.consultationStatus)
                    fragment.chatFragment?.setAirBenderFeedbackState(
                        fragment.isAidaFeedbackSubmitted,
                        fragment.isAirbenderEnabled
                    )
                    // Elapsed time in milliseconds, e.g. started at 1_000_000 and now 1_600_000
                    // gives 600_000 (ten minutes). If consultationStartedAt was never set, it
                    // stays 0L and the result equals the current epoch time.
                    val timeDifference = System.currentTimeMillis() - fragment.consultationStartedAt
                    // A null summaryFragment makes this false, so the event is tracked as an
                    // online consultation.
                    if (fragment.summaryFragment?.isMiniConsultation() == true) {
                        trackConsultationEnded(
                            fragment.consultationId.orEmpty(),
                            fragment.doctorId.orEmpty(),
                            timeDifference,
                            fragment.isAirbenderEnabled,
                            "medicine_consultation",
                            "pd"
                        )
                    } else {
                        trackConsultationEnded(
                            fragment.consultationId.orEmpty(),
                            fragment.doctorId.orEmpty(),
                            timeDifference,
                            fragment.isAirbenderEnabled,
                            "online", "CD"
                        )
                    }
                }
                ConsultationEvent.TREATMENT_COMPLETED_SUCCESSFULLY -> {
                    fragment.consultationStatus = "closed"
                    fragment.updateToolbarConsultationStatus(
                        "closed"
                    )
                    fragment.showChatPager()
                    fragment.refreshSummaryFragment()
                    fragment.notifyToolbarChangeListener()
                    fragment.chatFragment?.setConsultationStatus(fragment.consultationStatus)
                    fragment.chatFragment?.setAirBenderFeedbackState(
                        fragment.isAidaFeedbackSubmitted,
                        fragment.isAirbenderEnabled
                    )
                    // This posts the closed status to the toolbar view model directly, in addition
                    // to the updateToolbarConsultationStatus call above.
                    fragment.toolbarStatusViewModel?.toolbarStatus?.value =
                        ToolbarStatus.ConsultationStatus("closed")
                    fragment.refreshSummary()
                }
            }
        }
    }

}
