package com.quadevel.doctor.consultation.detail.presentation

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.fragment.BaseFragment
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.listeners.ToolbarChangeCallbackListener
import com.quadevel.doctor.consultation.chat.ui.fragment.AidaSummaryReviewListener
import com.quadevel.doctor.consultation.chat.ui.fragment.DoctorChatFragment
import com.quadevel.doctor.consultation.chat.util.CallFlowLog
import com.quadevel.doctor.consultation.chat.util.Util
import com.quadevel.doctor.consultation.chatprogress.model.ChatProgressIntentData
import com.quadevel.doctor.consultation.chatprogress.view.ChatProgressFragment
import com.quadevel.doctor.consultation.databinding.FragmentConsultationDetailBinding
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationRoomData
import com.quadevel.doctor.consultation.detail.presentation.model.ConsultationDetailToolbarViewModel
import com.quadevel.doctor.consultation.detail.presentation.model.ToolbarStatus
import com.quadevel.doctor.consultation.doctor.ConsultationBooleanResult
import com.quadevel.doctor.consultation.prescriptionvalidation.ValidationSummaryFragment
import com.quadevel.doctor.consultation.summary.presentation.BaseSummaryFragment
import com.quadevel.doctor.consultation.summary.presentation.SummaryFragment
import com.quadevel.doctor.consultation.transporter.TransporterLogger
import com.quadevel.doctor.consultation.util.DialogUtils
import com.quadevel.doctor.consultation.util.TabManager
import com.quadevel.eprescription.domain.model.HealthAssessmentRequest
import com.quadevel.madura.ui.chat.ui.fragment.ChatFragment
import timber.log.Timber

/**
 * Hosts the chat, summary and progress tabs for one consultation and relays toolbar actions, chat
 * callbacks and summary callbacks to the view model and the child fragments.
 */
class ConsultationDetailFragment :
    BaseFragment(),
    ConfirmationDialogFragment.Callback,
    BaseSummaryFragment.SubmitNotesListener,
    ChatFragment.UserStateChangeListener,
    ChatFragment.UserTypingListener,
    DoctorChatFragment.MedicineRequestReviewListener,
    AidaSummaryReviewListener,
    SummaryFragment.SummaryUpdateListener,
    DoctorChatFragment.AidaSummaryListener {

    private lateinit var binding: FragmentConsultationDetailBinding
    private var mViewModel: ConsultationDetailViewModel? = null
    private var toolbarChangeCallbackListener: ToolbarChangeCallbackListener? = null
    private var consultationId: String? = null
    private var startDuration: Long = 0
    private var blockPn: Boolean? = false
    private var consultationStatus: String? = null
    private var consultationType: String = "online"
    private var isForPrescriptionValidation: Boolean = false
    private var chatFragment: DoctorChatFragment? = null
    private var toolbarStatusViewModel: ConsultationDetailToolbarViewModel? = null
    private var chatPagerAdapter: DoctorChatPagerAdapter? = null
    private var roomId: String? = null
    private var consultationRoomData: ConsultationRoomData? = null
    /**
     * Counts doctor-entered attempts. Nothing shown resets it, so the cap of five applies across
     * the whole life of this fragment.
     */
    private var retryCurrentCountForDoctorEntered = 0
    private val tagName = javaClass.simpleName
    private var isHealthQuestionnaireStatus: Boolean = false
    private var isAirbenderEnabled: Boolean = false
    private var doctorId: String? = null
    private var aidaAssessmentStatus: String? = null
    private var tabManager: TabManager? = null

    private fun reloadConsultation() {
        showLoading()
        mViewModel?.reset()
    }

    /**
     * This match is case-sensitive, unlike the status checks further down.
     */
    private fun isAidaAssessmentOngoing(): Boolean {
        return aidaAssessmentStatus == "started" ||
            aidaAssessmentStatus == "created"
    }

    /**
     * Tab order matters: showSummaryTab selects index 1 and showAidaAssessmentDialog selects index
     * 0. The validation flow keeps a chat placeholder first so that its summary tab also sits at
     * index 1.
     */
    private fun setupTabs2() {
        tabManager = TabManager()

        // Tab 1: Chat
        if (isForPrescriptionValidation.not()) {
        tabManager?.addTab(object : TabManager.TabItem {
            override fun getFragment(): Fragment {
                // If the chat fragment has not been created yet, a blank Fragment holds the first
                // position so later tabs keep their indices.
                return chatFragment ?: Fragment()
            }

            override fun getTitle(position: Int): CharSequence {
                return getString(R.string.chat_tab_title)
            }
        }, "message_list")

        // Tab 2: Summary
        tabManager?.addTab(object : TabManager.TabItem {
            override fun getFragment(): Fragment {
                // A new instance is built on every call, using the ids and room data as they stand
                // at that moment. Null values are passed as "" or false.
                return SummaryFragment.newInstance(
                    consultationId ?: "",
                    roomId ?: "",
                    consultationRoomData?.patientActive ?: "",
                    consultationRoomData?.isPvtPractice ?: false
                )
            }

            override fun getTitle(position: Int): CharSequence {
                return getString(R.string.summary_tab_title)
            }
        }, "summaryFragment")

        // Tab 3: Chat Progress (if enabled)
        if (Util.isChatProgressEnabled()) {
            tabManager?.addTab(object : TabManager.TabItem {
                override fun getFragment(): Fragment {
                    var consultationCategory: String? = null
                    var careRoomEnabled = false

                    // The consultation detail is read when the tab's fragment is requested, not
                    // when the tab is added. The category stays null and care room stays false
                    // until the attributes exist.
                    val detail = consultationDetail
                    val attributes = detail?.consultation?.attributes
                    if (consultationDetail != null) {
                        if (consultationDetail?.consultation != null && attributes != null) {
                            consultationCategory = attributes.dcConsultationParentCategory
                            careRoomEnabled = attributes.careRoomEnabled == true
                        }
                    }

                    val chatProgressData = ChatProgressIntentData(
                        consultationId ?: "",
                        roomId ?: "",
                        consultationStatus,
                        consultationType,
                        consultationCategory,
                        careRoomEnabled
                    )
                    return ChatProgressFragment.newInstance(chatProgressData)
                }

                override fun getTitle(position: Int): CharSequence {
                    return getString(R.string.progress)
                }
            }, "ChatProgressFragment")
        }
        } else {
            // Prescription validation flow: show empty chat tab and validation summary tab
            tabManager?.addTab(object : TabManager.TabItem {
                override fun getFragment(): Fragment {
                    return Fragment()
                }

                override fun getTitle(position: Int): CharSequence {
                    return getString(R.string.chat_tab_title)
                }
            }, "message_list")

            // Second tab: Validation Summary Fragment
            tabManager?.addTab(object : TabManager.TabItem {
                override fun getFragment(): Fragment {
                    return ValidationSummaryFragment.newInstance(
                        validationId ?: "",
                        consultationDetailFragmentListener?.source
                    )
                }

                override fun getTitle(position: Int): CharSequence {
                    return getString(R.string.summary_tab_title)
                }
            }, "validationFragment")
        }
    }

    private fun notifyToolbarChangeListener() {
        toolbarChangeCallbackListener?.onToolbarRefresh()
    }

    private fun updateViewModelFlag(b: Boolean) {
        showLoading()
        mViewModel?.updateEnteredState(b)
    }

    private fun observeToolbarStatus() {
        activity?.let { activity ->
            val mainHandler = Handler(Looper.getMainLooper())
            // This view model is scoped to the activity, so the toolbar and this fragment share
            // it. Observing with viewLifecycleOwner drops the observer when the view is destroyed.
            val toolbarViewModel = ViewModelProviders.of(activity).get(
                ConsultationDetailToolbarViewModel::class.java
            )
            toolbarStatusViewModel = toolbarViewModel
            toolbarViewModel.getToolbarStatus().observe(viewLifecycleOwner) { toolbarStatus ->
                if (toolbarStatus is ToolbarStatus.OnClickAudioCall) {
                    CallFlowLog.logEvent(tagName, "tap Audio call: consultation=$consultationId")
                    // Audio and video flags are kept mutually exclusive. Only the video path also
                    // clears the existing call state.
                    chatFragment?.apply {
                        setAudioClicked(true)
                        setVideoClicked(false)
                    }
                    waitForCallFeatureStatus(mainHandler, true)
                } else if (toolbarStatus is ToolbarStatus.OnClickVideoCall) {
                    CallFlowLog.logEvent(tagName, "tap Video call: consultation=$consultationId")
                    chatFragment?.setVideoClicked(true)
                    chatFragment?.setAudioClicked(false)
                    chatFragment?.clearCallState()
                    waitForCallFeatureStatus(mainHandler, false)
                } else if (toolbarStatus is ToolbarStatus.OnClickBlockPatient) {
                    showConfirmationDialog()
                } else if (toolbarStatus is ToolbarStatus.OnClickEndCall) {
                    endConsultation()
                } else if (toolbarStatus is ToolbarStatus.OnClickCloseConsultation) {
                    confirmCloseConsultation()
                } else if (toolbarStatus is ToolbarStatus.OnLeaveConsultationClickListener) {
                    leaveConsultation()
                }
            }
        }
    }

    /**
     * Empty or null parts are skipped. For example, symptoms "fever" with null diagnosis and
     * advice gives "Symptoms : \n fever\n\n". If all three are empty, the result is "".
     */
    private fun buildSummaryText(symptoms: String?, diagnosis: String?, advice: String?): String {
        var summaryText = ""
        if (symptoms != null && symptoms.isNotEmpty()) {
            summaryText += "Symptoms : \n $symptoms\n\n"
        }
        if (diagnosis != null && diagnosis.isNotEmpty()) {
            summaryText += "Possible Diagnosis : \n $diagnosis\n\n"
        }
        if (advice != null && advice.isNotEmpty()) {
            summaryText += "Advice : \n $advice\n\n"
        }
        return summaryText
    }

    /**
     * A null or empty status counts as active. Only "completed" and "closed", in any case, count
     * as inactive.
     */
    private fun isConsultationActive(): Boolean {
        return consultationStatus.isNullOrEmpty() ||
            (
                !consultationStatus.equals("completed", ignoreCase = true) &&
                    !consultationStatus.equals("closed", ignoreCase = true)
            )
    }

    private fun isPdErxConsultation(): Boolean {
        return "pd_erx_consultation".equals(consultationType, ignoreCase = true)
    }

    private fun showSummaryTab() {
        if (Util.isSummaryStatus(consultationStatus)) {
            binding.vpChatPager.setCurrentItem(1, true)
        }
    }

    private fun retryDoctorEnteredChat() {
        // The counter is raised before the result arrives. With the check below, that allows at
        // most five attempts in total. An Error result is logged and never retried.
        retryCurrentCountForDoctorEntered++
        TransporterLogger.getInstance()
            .logDoctorEnterChatRoom("consultation chat", consultationId ?: "", "initiate")
        // Each call registers another observer on the same LiveData for this view lifecycle.
        mViewModel?.doctorEnteredChatRoom?.observe(viewLifecycleOwner) {
            when (it) {
                is ConsultationBooleanResult.Success -> {
                    if (it.isBoolean) {
                        TransporterLogger.getInstance().logDoctorEnterChatRoom(
                            "consultation chat",
                            consultationId ?: "",
                            "success"
                        )
                    } else {
                        TransporterLogger.getInstance().logDoctorEnterChatRoom(
                            "consultation chat",
                            consultationId ?: "",
                            "failed"
                        )
                        if (retryCurrentCountForDoctorEntered < 5) {
                            TransporterLogger.getInstance().logDoctorEnterChatRoom(
                                "consultation chat",
                                consultationId ?: "",
                                "retrying again..."
                            )
                            retryDoctorEnteredChat()
                        }
                    }
                }
                is ConsultationBooleanResult.Error -> {
                    Timber.d("doctorEnteredChatRoom ConsultationBooleanResult.Error")
                }
            }
        }
    }

    private fun createChatFragment() {
        // Stays -1 when roomId is null or is not a valid long. The parse failure is swallowed, and
        // the chat is still created with -1.
        var chatRoomId: Long = -1
        try {
            Timber.d("convert roomId string to long: $roomId")
            chatRoomId = roomId?.toLong() ?: -1
        } catch (nfe: NumberFormatException) {
            nfe.localizedMessage
        }

        onChatFragmentAvailable()
        val bundle = Bundle()
        bundle.putString("consultation_id", consultationId)
        bundle.putLong("chat_room_data", chatRoomId)
        bundle.putLong("duration", startDuration)
        bundle.putBoolean("IS_HISTORY", false)
        bundle.putString("cons_room_data_cons_id", consultationRoomData?.consultationId)
        bundle.putString("external_id", consultationRoomData?.externalId)
        bundle.putString("patient_status", consultationRoomData?.patientActive)
        // A null blockPn is passed as false.
        bundle.putBoolean("should_block_pn", blockPn ?: false)
        bundle.putString("consultation_status", consultationStatus)
        chatFragment = DoctorChatFragment.newInstance(bundle)
    }

    /**
     * Shows the chat page and resets the chat input once the consultation is closed or completed.
     */
    private fun handleClosedConsultation2() {
        // The status check ignores case. Nothing happens unless the pager adapter exists and
        // Airbender is disabled.
        if (consultationStatus.equals("closed", ignoreCase = true) ||
            consultationStatus.equals("completed", ignoreCase = true)
        ) {
            if (chatPagerAdapter != null) {
                if (!isAirbenderEnabled) {
                    showChatPage()
                    if (chatFragment != null) {
                        chatFragment?.resetInputState()
                    } else {
                        Timber.w("chatFragment is NOT available")
                    }
                }
            }
        }
    }

    private fun updateToolbarConsultationStatus(status: String?) {
        Timber.d("notifyToolbarConsultationStatus $status")
        // The expiry timer is refreshed even when status is null. Only a non-null status is pushed
        // to the shared toolbar state.
        updateExpiryTimer()
        status?.let {
            toolbarStatusViewModel?.getToolbarStatus()?.value =
                ToolbarStatus.ConsultationStatus(status)
        }
    }

    private fun showAidaAssessmentDialog() {
        // This comparison is exact and case-sensitive, whereas isPdErxConsultation ignores case.
        AidaAssessmentOngoingDialog.showAidaAssessmentDialog(
            binding.composeDialogHost,
            consultationType == "pd_erx_consultation",
            isHealthQuestionnaireStatus
        )
        // Switches back to the chat tab at index 0 while the assessment is ongoing.
        binding.vpChatPager.setCurrentItem(0, true)
    }

    private fun setupAidaIdCardClick() {
        binding.aidaIdCard.setOnClickListener {
            togglePatientDetailDropdown(it)
        }
    }

    private fun observeConsultationEvents() {
        mViewModel?.consultationEvents?.observe(viewLifecycleOwner) { event ->
            handleConsultationEvent(event)
        }
    }

    private fun showEndConsultationConfirmation() {
        DialogUtils.showEndConsultationDialog(appCompatActivity, 1031, this)
    }

    override fun onSubmitHealthAssessment(request: HealthAssessmentRequest?) {
        // A null request or a missing chat fragment ends the submission with only a warning.
        if (request == null) {
            Timber.w("Failed to submit health assessment. Cause: assessment = null")
            return
        }
        val fragment = getActiveChatFragment()
        if (fragment == null) {
            Timber.w("ChatFragment is NOT available")
            return
        }
        // The current doctorId overwrites whatever the request carried. A null consultationId or
        // roomId is sent as "".
        request.doctorId = doctorId
        fragment.submitHealthAssessment(consultationId ?: "", roomId ?: "", request)
    }

    companion object
}
