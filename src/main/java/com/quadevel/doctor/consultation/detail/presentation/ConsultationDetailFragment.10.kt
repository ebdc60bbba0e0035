package com.quadevel.doctor.consultation.detail.presentation

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.quanevex.common.data.CallState
import com.quanevex.common.events.CallServiceConnectionEvent
import com.quanevex.common.events.CallStatesEvent
import com.quanevex.common.events.ServiceConnectionTypes
import com.quanevex.common.utils.DFMUtils
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.fragment.BaseFragment
import com.quadevel.androidcommons.misc.KeyboardUtil
import com.quadevel.androidcommons.misc.addBackPressCallback
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.isChatServiceLoggedIn
import com.quadevel.doctor.consultation.isLoggingEnabled
import com.quadevel.doctor.consultation.reTryGetChatUserSession
import com.quadevel.doctor.consultation.chat.ui.fragment.AidaSummaryReviewListener
import com.quadevel.doctor.consultation.chat.ui.fragment.DoctorChatFragment
import com.quadevel.doctor.consultation.chat.util.CallFlowLog
import com.quadevel.doctor.consultation.databinding.FragmentConsultationDetailBinding
import com.quadevel.doctor.consultation.detail.data.ConsultationDetailFragmentListener
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationRoomData
import com.quadevel.doctor.consultation.events.EventConsultationCompleted
import com.quadevel.doctor.consultation.summary.presentation.BaseSummaryFragment
import com.quadevel.doctor.consultation.summary.presentation.SummaryFragment
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.model.ActivityResultEvent
import com.quadevel.eprescription.network.model.MedicalRecommendation
import com.quadevel.eprescription.presentation.compose.PatientDetailFragment
import com.quadevel.madura.MaduraModuleProtocolImpl
import com.quadevel.madura.core.chat.data.models.ChatRoomTypingIndicator
import com.quadevel.madura.ui.chat.ui.fragment.ChatFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray

import timber.log.Timber

class ConsultationDetailFragment : BaseFragment(),
    ConfirmationDialogFragment.Callback, BaseSummaryFragment.SubmitNotesListener,
    ChatFragment.UserStateChangeListener, ChatFragment.UserTypingListener,
    DoctorChatFragment.MedicineRequestReviewListener, AidaSummaryReviewListener, SummaryFragment.SummaryUpdateListener,
    DoctorChatFragment.AidaSummaryListener {
    private lateinit var binding: FragmentConsultationDetailBinding
    private var patientDetail: PatientDetailFragment? = null
    private var consultationId: String? = null
    private var roomId: String? = null
    private var consultationStatus: String? = null
    private var isHealthQuestionnaireStatus: Boolean = false
    private var isAudioVideoCallStarted = false
    private var consultationDetailFragmentListener: ConsultationDetailFragmentListener? = null
    private var isForPrescriptionValidation = false
    private var validationId: String? = null
    private var chatFragment: DoctorChatFragment? = null
    private var consultationRoomData: ConsultationRoomData? = null
    private var isMRSubmitted = false
    private val tagName = ""
    /** Refreshes the consultation expiry timer every 60 seconds. */
    private val expiryTickHandler = Handler(Looper.getMainLooper())
    /**
     * Each run schedules the next one, so the loop keeps going until onStop or onDestroyView
     * removes this callback.
     */
    private val expiryTickRunnable = object : Runnable {
        override fun run() {
            updateExpiryTimer()
            expiryTickHandler.postDelayed(this, 60_000L)
        }
    }
    private val medicineRequestData = MutableLiveData<JSONArray>()
    private var callState: CallState? = null

    /**
     * Because the subscription is sticky, a connection event posted before this fragment
     * subscribed is still delivered. Delivery is on the main thread because the handler updates
     * views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onCallServiceConnected(event: CallServiceConnectionEvent) {
        DFMUtils.logMessage(
            tagName,
            isLoggingEnabled(),
            "onCallServiceConnected(), serviceConnectionTypes : ${event.serviceConnectionTypes}"
        )
        when (event.serviceConnectionTypes) {
            ServiceConnectionTypes.CONNECT -> {
                updateConsultationState()
            }

            ServiceConnectionTypes.DISCONNECT -> {
                // Clear the last call state before refreshing, so the UI does not show a call that
                // the disconnected service no longer holds.
                callState = null
                updateConsultationState()
            }

            ServiceConnectionTypes.FAILED -> {
                Log.e(tagName, "onAgoraServiceConnectionFailed")
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onCallStatesEvent(event: CallStatesEvent) {
        // Store the state before updating, because updateConsultationState reads callState.
        callState = event.callState
        DFMUtils.logMessage(tagName, isLoggingEnabled(), "onCallStatesEvent(), callState : $callState")
        updateConsultationState()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both listener values are read before readArguments, because the empty-id check below
        // depends on isForPrescriptionValidation. Without a listener, validation mode defaults to
        // false.
        validationId = consultationDetailFragmentListener?.tabName
        isForPrescriptionValidation = consultationDetailFragmentListener?.isRedirectToHistoryTab
            ?: false
        arguments?.let {
            readArguments(it)
            if (consultationId.isNullOrEmpty() && !isForPrescriptionValidation) {
                Timber.a(" consultation id is empty, return ")
                return
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentConsultationDetailBinding.inflate(inflater, container, false)
        binding.consultationExpiryTimer.apply {
            // The composition is disposed when the view's lifecycle owner is destroyed. This ties
            // the timer to the fragment's view, not to window detachment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ExpiryTimerContent()
            }
        }
        // Prescription validation mode loads no consultation room data and never waits for a chat
        // login.
        if (!isForPrescriptionValidation) {
            loadConsultationRoomData()
        }
        if (activity != null) {
            observeToolbarStatus()
        }
        Timber.a(" Consultation detail fragment onCreateView  with consultationId %s ", consultationId)
        if (!isForPrescriptionValidation) {
            // No chat fragment is created here until the chat service reports a login. Loading
            // stays visible while the session is retried.
            if (!isChatServiceLoggedIn()) {
                Timber.a(" waiting for chat service to logged in")
                showLoading()
                reTryGetChatUserSession()
            } else {
                createChatFragment()
            }
        } else {
            // Validation mode builds its chat fragment with a null argument instead of a
            // consultation.
            chatFragment = DoctorChatFragment.newInstance(null)
            setupChatPager()
        }
        showHmoAlert()
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Stop the timer before the view goes away, so no tick touches a binding whose view is
        // gone.
        expiryTickHandler.removeCallbacks(expiryTickRunnable)
        view?.let {
            KeyboardUtil.hideKeyboard(context, it)
        }
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        CallFlowLog.logEvent(
            tagName,
            "onRequestPermissionsResult: requestCode=$requestCode " +
                "permissions=${permissions.contentToString()} " +
                "results=${grantResults.contentToString()}"
        )
        // Android delivers empty arrays when the permission request was interrupted. Returning
        // here means no call starts and the chat fragment is not told.
        if (permissions.isEmpty()) {
            CallFlowLog.logWarning(
                tagName,
                "onRequestPermissionsResult: dialog cancelled, no result"
            )
            return
        }
        // Codes 2 and 3 belong to this fragment's audio and video calls. Any other code goes to
        // the active chat fragment and then to super.
        when (requestCode) {
            // Audio call permission request
            2 -> {
                if (areAllPermissionsGranted(grantResults, true)) {
                    startAudioCall()
                } else {
                    CallFlowLog.logWarning(
                        tagName,
                        "onRequestPermissionsResult: microphone permission denied, audio call not started"
                    )
                    Toast.makeText(
                        context,
                        "Permissions denied!!!",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            // Video call permission request
            3 -> {
                if (areAllPermissionsGranted(grantResults, true)) {
                    startVideoCall()
                } else {
                    CallFlowLog.logWarning(
                        tagName,
                        "onRequestPermissionsResult: camera/microphone permission denied, video call not started"
                    )
                    Toast.makeText(
                        context,
                        "Permissions denied!!!",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            else -> {
                // With no chat fragment the result is only logged, but super is still called.
                activeChatFragment?.onRequestPermissionsResult(
                    requestCode,
                    permissions,
                    grantResults
                )
                    ?: Timber.c("MessagesListFragment is NOT available")
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        postConsultationSelectedEvent()
        patientDetail?.updateConsultationBrief()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().r(this)
        updateExpiryTimer()
    }

    override fun onStop() {
        super.onStop()
        expiryTickHandler.removeCallbacks(expiryTickRunnable)
        EventBus.getDefault().v(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.addBackPressCallback {
            invokeRefresh()
        }
    }

    override fun onCancelled(requestCode: Int, data: Bundle?) {
    }

    override fun onPrescriptionJsonReceived(jsonData: JSONArray?) {
        medicineRequestData.n(jsonData)
    }

    override fun getRecommendedTemplatesLiveData(): LiveData<JSONArray> {
        return medicineRequestData
    }

    override fun onNotesSubmitted(
        consultationId: String,
        productList: List<PrescriptionInfo>,
        imageUrl: String?,
        validityDays: Int
    ) {
        // A missing room id or image URL is sent as an empty string.
        activeChatFragment?.sendProductRecommendation(
            consultationId,
            roomId ?: "",
            imageUrl ?: "",
            productList.toMutableList(),
            validityDays
        )
            ?: Timber.c("ChatFragment is NOT available")
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onConsultationEndedFromPatient(consultationCompleted: EventConsultationCompleted) {
        val endedConsultationId = consultationCompleted.consultationId
        // Events for another consultation, or events that arrive while the fragment is not added,
        // change nothing here. The id match ignores case.
        if (isAdded && endedConsultationId.equals(consultationId, true)) {
            // Set the status before the toolbar update, which is passed this value.
            consultationStatus = "completed"
            isHealthQuestionnaireStatus = false
            chatFragment?.setHealthQuestionnaireStatus(false)
            chatFragment?.hideDisabledInputPanel()
            chatFragment?.hideAidaResponse()
            updateToolbarConsultationStatus(consultationStatus)
            showPatientEndedDialog()
            activeChatFragment?.hideDummyClickHandler()
        }
        EventBus.getDefault().s(EventConsultationCompleted::class.java)
    }

    override fun onDocumentSelected(status: String) {
        consultationRoomData?.apply {
            val latestPaymentStatus = lastPaymentStatus
            // Replace the payment status only when a previous one exists and differs, ignoring
            // case. A null status is never filled in here.
            if (latestPaymentStatus != null &&
                !latestPaymentStatus.equals(status, ignoreCase = true)
            ) {
                this.lastPaymentStatus = status
                binding.idCard.updatePaymentStatus(status, isPvtPractice)
            }
        }
    }

    override fun onTypingIndicator(typingIndicator: ChatRoomTypingIndicator) {
        if (isAdded) {
            val typingUserId = typingIndicator.userId
            if (typingUserId.isStartedAndNotEmpty() && typingUserId.isInList(chatFragment?.getAidaBotUserId())) {

                if (isAccountNotCurrentUser(MaduraModuleProtocolImpl.getChatService()?.account, typingUserId)) {
                    // A stop-typing event does not clear the card; it shows the online text
                    // instead.
                    val message = if (typingIndicator.isTyping) getString(R.string.dc_typing) else getString(R.string.dc_online)
                    binding.idCard.setTypingIndicator(message)
                }
            }
        }
    }

    override fun showErxExplanation(text: String) {
        activeChatFragment?.sendTextMessage2(text) ?: Timber.c("ChatFragment is NOT available")
    }

    fun markMedicalRecommendationsSubmitted(medicalRecommendations: MutableList<MedicalRecommendation>?) {
        // A null or empty list leaves the flag as it was. Nothing in this class sets it back to
        // false.
        if (medicalRecommendations != null && medicalRecommendations.isNotEmpty()) {
            isMRSubmitted = true
        }
    }

    /**
     * Forwards an activity result delivered through the event bus to the chat fragment.
     *
     * @param activityResultEvent ActivityResultEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateChatFragment(activityResultEvent: ActivityResultEvent) {
        activeChatFragment?.onActivityResult(
            activityResultEvent.requestCode,
            activityResultEvent.resultCode,
            activityResultEvent.data
        )
            ?: Timber.c("MessagesListFragment is NOT available")
    }

    override fun onCallPatientRequested() {
        // Without a chat fragment both flags read false, so no call is started.
        val isAudioClicked = chatFragment?.isAudioClicked() ?: false
        val isVideoClicked = chatFragment?.isVideoClicked() ?: false
        DFMUtils.logMessage(
            tagName,
            isLoggingEnabled(),
            "isAudioClicked : $isAudioClicked, isVideoClicked: $isVideoClicked"
        )
        // If both flags are set, audio wins and the video flag stays set. Each flag is cleared
        // after its call starts, so a later request does not repeat the call.
        if (isAudioClicked) {
            startAudioCall()
            chatFragment?.setAudioClicked(false)
        } else if (isVideoClicked) {
            startVideoCall()
            chatFragment?.setVideoClicked(false)
        }
    }

    fun isAudioVideoCallStarted(): Boolean = isAudioVideoCallStarted

    /**
     * Turns off the audio, video and end-call buttons together.
     */
    fun resetCallStates() {
        updateCallAudioButton(false)
        setCallVideoButtonStatus(false)
        updateCallEndButton(false)
    }

    companion object
}
