package com.quadevel.doctor.consultation.chat.ui.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.view.ActionMode
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import com.quanevex.common.utils.CallFeatureStatus
import com.quanevex.common.utils.DFMUtils
import com.quadevel.androidcommons.action.GenericActionTypes
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.consultationLogTag
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.KeyboardHeightObserver
import com.quadevel.doctor.consultation.chat.media.DoctorChatMediaPolicy
import com.quadevel.doctor.consultation.chat.messageview.MessageViewManager
import com.quadevel.doctor.consultation.chat.ui.compose.DoctorVoiceNoteInputController
import com.quadevel.doctor.consultation.chat.ui.dialogs.FilePickerDialog
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailFragment
import com.quadevel.doctor.consultation.notification.DCNotificationHandler
import com.quadevel.doctor.consultation.rekognition.RecognitionManager
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.madura.chat.messagetypes.prescription.PrescriptionMimeType
import com.quadevel.madura.core.chat.data.models.ChatCustomContent
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatType
import com.quadevel.madura.core.chat.utils.getCustomData
import com.quadevel.madura.core.chat.utils.isSentBy
import com.quadevel.madura.ui.chat.ui.fragment.ChatFragment
import com.quadevel.madura.ui.chat.utils.ChatUIConfig
import org.json.JSONException
import timber.log.Timber

/**
 * Fragment handling for doctor chat
 */
class DoctorChatFragment : ChatFragment(),
    ActionMode.Callback,
    FilePickerDialog.ActionAttachmentListener,
    ConfirmationDialogFragment.Callback,
    KeyboardHeightObserver,
    ChatFragment.OnParentInitialized {

    interface OnMaxVersionUpdatedListener {
        fun onMaxVersionUpdated(maximumRevisedVersion: Int?)
    }

    /**
     * Sets the given  recommendationType's id and revise version data.
     *
     * @param maximumRevisedVersion The maximum revised version of the e prescription
     * @param latestRevisedChatMessage The latest changed chat message
     * @param recommendationType the recommendation type
     */
    fun updateRecommendationData(
        maximumRevisedVersion: Int,
        latestRevisedChatMessage: ChatMessage,
        recommendationType: RecommendationType
    ) {
        // The entry is stored only when none exists for this type yet, so a first call with a
        // version of 0 still records that version and message before the return below.
        recommendationDataMap[recommendationType]
            ?: RecommendationData(maximumRevisedVersion, latestRevisedChatMessage).let {
                recommendationDataMap[recommendationType] = it
            }

        // A maximum revised version of 0 leaves the stored data and the listeners untouched.
        if (maximumRevisedVersion == 0) return

        // The stored version and message are replaced whenever the version is non-zero, with no
        // check that it is higher than the stored one, and every registered listener then gets the
        // new value.
        recommendationDataMap[recommendationType]?.apply {
            this.maximumRevisedVersion = maximumRevisedVersion
            this.latestRevisedChatMessage = latestRevisedChatMessage
            maximumReviseVersionListenersMap[recommendationType]?.also { listeners ->
                for (listener in listeners) {
                    listener?.onMaxVersionUpdated(this.maximumRevisedVersion)
                }
            }
        }
    }

    /**
     * Adds the given listener as an observer of maximum e prescription revise version updates.
     *
     * @param onMaxVersionUpdatedListener the given listener to observe revise version updates
     * @param recommendationType The recommendation type to add the listener for
     */
    fun addMaximumReviseVersionListener(
        onMaxVersionUpdatedListener: OnMaxVersionUpdatedListener?,
        recommendationType: RecommendationType
    ) {
        // A listener is added only when a list already exists for this type; a null listener or
        // one already in the list is ignored, so each listener is notified at most once per
        // update.
        maximumReviseVersionListenersMap[recommendationType]?.also { list ->
            if (onMaxVersionUpdatedListener != null && !list.contains(onMaxVersionUpdatedListener)) {
                list.add(onMaxVersionUpdatedListener)
            }
        }
    }

    /**
     * Binds the views, reads the fragment arguments and sets up the input panel.
     *
     * @param view The root view of the chat screen.
     */
    override fun initViews(view: View) {
        super.initViews(view)

        bindViews(view)

        // Copied to a local value so the null check smart-casts the mutable property.
        val feedbackComposeView = feedbackComposeView
        if (feedbackComposeView != null) {
            feedbackComposeView.setContent {
                airBenderFeedbackSheet(this)
            }
        }

        val medicalInfoComposeView = medicalInfoComposeView
        if (medicalInfoComposeView != null) {
            medicalInfoComposeView.setContent {
                composePatientFillingForm(this)
            }
        }

        dummyClickHandlerLayout = createDummyClickHandlerLayout(view)

        // loadArguments still runs below when there are no arguments.
        if (arguments != null) {
            consultationId = requireArguments().getString(
                "consultation_id"
            )
            consRoomDataConsId = requireArguments().getString(
                "cons_room_data_cons_id"
            )
            externalId = requireArguments().getString(
                "external_id"
            )
            patientStatus = requireArguments().getString(
                "patient_status"
            )

            // getLong yields 0 when the key is absent, so roomId becomes "0" rather than null.
            roomId = requireArguments().getLong("chat_room_data").toString()
            blockPn = requireArguments().getBoolean("should_block_pn", false)
            trackRoomLoad()
        }
        loadArguments()
        setupClickListeners()

        // Falls back to the template height when no height has been saved.
        setKeyboardHeight(
            SharedPreferenceUtils.create(activity?.applicationContext).getInt(
                "template_keyboard_height",
                getTemplateKeyboardHeight()
            )
        )
        // Posted so it runs on a later main-thread pass, after this setup has finished.
        parentView.post { activity?.stopKeyboardHeightProvider() }

        // The input panel shows only once the assessment is completed or terminated. Until then,
        // the take-over button shows instead.
        if (isAirbenderEnabled) {
            val assessmentDetail = consultationDetails?.consultation?.aidaAssessmentDetail
            val isComplete = assessmentDetail?.status == "completed" ||
                assessmentDetail?.status == "terminated"

            messageInputPanel?.visibility = if (isComplete) View.VISIBLE else View.GONE

            setTakeOverVisibility(!isComplete)
        }

        // Runs after the assessment check so that a closed or history chat always hides the input
        // panel and the take-over button, whatever the assessment status.
        if (isConsultationClosed() || isHistory) {
            messageInputPanel?.visibility = View.GONE
            setTakeOverVisibility(false)
        }

        updateVoiceNoteState()
    }

    override fun onTypingTextChanged(text: CharSequence?) {
        voiceNoteInput?.setText(text)
        // Setting send message icon
        val imgSrc =
            ContextCompat.getDrawable(
                ChatUIConfig.appContext,
                R.drawable.ic_send_msg_pt
            )
        sendButton.setImageDrawable(imgSrc)
    }

    fun disableTakeOverButton() {
        buttonTakeOverParent?.isEnabled = false
        buttonTakeOverParent?.background = ContextCompat
            .getDrawable(
                requireContext(),
                com.quadevel.eprescription.R.drawable.summary_button_disabled
            )
        // The empty listener replaces the take-over handler so taps do nothing while disabled.
        buttonTakeOver?.setOnClickListener { }
    }

    fun enableTakeOverButton() {
        buttonTakeOverParent?.isEnabled = true
        buttonTakeOverParent?.background = ContextCompat
            .getDrawable(
                requireContext(),
                com.quadevel.eprescription.R.drawable.summary_button_enabled
            )
        buttonTakeOver?.setOnClickListener { onTakeOverClicked() }
        onTakeOverEnabled()
    }

    fun enableInputPanel() {
        Timber.tag("hq_status").a("input panel enabled")

        // With Airbender on, enabling input means enabling take-over rather than showing the panel
        // directly.
        if (isAirbenderEnabled) {
            enableTakeOverButton()
        } else {
            disabledInputPanel?.visibility = View.GONE
            messageInputPanel?.visibility = View.VISIBLE
        }
        hideAidaSummaryViews()
    }

    /**
     * Matches substrings: "completed" gives true, while "not_started" or "created_by_x" gives
     * false. A null or empty status, or Airbender being off, always gives false.
     */
    fun isAssessmentFinished(): Boolean {
        if (isAirbenderEnabled) {
            val airbenderStatus = aidaAssessmentStatus
            if (!airbenderStatus.isNullOrEmpty() &&
                !airbenderStatus.contains("started") &&
                !airbenderStatus.contains("created")
            ) {
                return true
            }
        }
        return false
    }

    override fun showMessages2(chatMessages: List<ChatMessage>) {
        // Any single message whose view type is 2532 is enough to run the filter below.
        val foundResult = chatMessages.count {
            val customData = it.chatContent as? ChatCustomContent
            // 2532 is the view type of the call install failed message
            MessageViewManager.getMessageViewForMimeType(
                customData?.mimeType
            ).getViewType() == 2532
        } > 0
        DFMUtils.logMessage(
            TAG,
            consultationLogTag(),
            "showMessages() , isCallInstallFailedTypesMore : $foundResult"
        )
        val newMessages = if (foundResult) {
            retainOneCallInstallFailMessage(chatMessages)
        } else {
            chatMessages
        }
        super.showMessages2(newMessages)
        // Runs after the parent has shown the filtered list, so the UI and empty state reflect it.
        updateChatUiState()
        updateEmptyState()
    }

    override fun onMessageSent(chatMessage: ChatMessage) {

        if (shouldDisplayMessage(chatMessage)) {
            // Set before adding so the adapter sees the consultation type.
            chatMessage.consultationType = consultationType
            chatAdapter?.addOrUpdateMessage(chatMessage)
        }

        // This reads the message's own consultation type, which is assigned above only when the
        // message is displayed.
        if (isAirbenderCopilotEnabled && chatMessage.consultationType == "online") {
            val chatCustomContent = chatMessage.chatContent as? ChatCustomContent
            if (chatCustomContent?.mimeType == PrescriptionMimeType.getMimeType()) {
                routeMessageToAirbender(chatMessage)
            }
        }
    }

    /**
     * Handles an incoming chat message.
     *
     * Call feature status messages update the stored call install state and the call
     * notifications. Other messages are added to the chat thread, the thread is scrolled
     * to the bottom where needed and the message is handed on for further handling.
     */
    @Throws(JSONException::class)
    override fun onNewMessage2(chatMessage: ChatMessage) {
        val chatCustomContent = chatMessage.chatContent as? ChatCustomContent
        DFMUtils.logMessage(
            TAG,
            consultationLogTag(),
            "onNewMessage() , mimeType : ${chatCustomContent?.mimeType}"
        )
        // Call feature status messages are consumed here and never reach the chat thread, because
        // of the return at the end of this branch.
        if (chatCustomContent?.mimeType == DFMUtils.h4cMimeType) {
            val callFeatureStatus = DFMUtils.parseCallFeatureStatus(chatMessage.getCustomData())
            callFeatureStatus?.let { status ->
                val fragment = parentFragment as? ConsultationDetailFragment
                DFMUtils.logMessage(
                    TAG,
                    consultationLogTag(), "onNewMessage()," +
                        " we received call status from h4c :${status.name}" +
                        ", is timeout happened : ${fragment?.isAudioVideoCallStarted()}"
                )
                fragment?.setH4CDFMStatusReceived(true)
                // If a call screen is open when the status arrives, it is closed and the flag is
                // reset so it is not closed again.
                if (fragment?.isAudioVideoCallStarted() == true) {
                    run {
                        DoctorConsultationConfig.requireInstance().actionExecutorProtocol?.executeSync(
                            GenericActionTypes.CLOSE_CALL_SCREEN, null
                        )
                        fragment.setAudioVideoCallStarted(false)
                    }
                }
            }

            // Stored as true only for INSTALL_SUCCESS; a failed, in-progress or unparseable status
            // all store false.
            sharedPreferenceUtils().putBoolean(
                "call_install_key",
                (callFeatureStatus == CallFeatureStatus.INSTALL_SUCCESS)
            )

            DFMUtils.logMessage(
                TAG, consultationLogTag(), "onNewMessage() , callFeatureStatus : $callFeatureStatus"
            )

            // The progress notification and its cancellation share id 101, so a later success
            // clears the notice that progress raised. A failure leaves it shown.
            when (callFeatureStatus) {
                CallFeatureStatus.INSTALL_SUCCESS -> {
                    notifyCallPatient()
                    DCNotificationHandler.cancelNotification(
                        DoctorConsultationConfig.requireInstance().applicationContext,
                        101
                    )
                }
                CallFeatureStatus.INSTALL_FAILED -> {
                    showCallInstallFailed()
                }
                CallFeatureStatus.INSTALL_PROGRESS -> {
                    DCNotificationHandler.showNotification(
                        DoctorConsultationConfig.requireInstance().applicationContext,
                        101,
                        getString(R.string.call_feature_pn_title),
                        getString(R.string.call_feature_pn_message)
                    )
                }
                // A status that could not be parsed still notifies the patient call, as a success
                // does.
                null -> {
                    notifyCallPatient()
                }
            }
            return
        }
        if (shouldDisplayMessage(chatMessage)) {
            chatMessage.consultationType = consultationType
            chatAdapter?.addOrUpdateMessage(chatMessage)
        }
        // The thread scrolls for messages from others, for custom messages, or when the first
        // visible position is 2 or less. Without an account it always scrolls.
        if (chatAccount != null) {
            val account = chatAccount!!
            if (!chatMessage.isSentBy(account.user) ||
                chatLayoutManager.findFirstVisibleItemPosition() <= 2 ||
                chatMessage.messageType == ChatType.CUSTOM
            ) {
                scrollToBottom()
            }
        } else {
            scrollToBottom()
        }

        handleIncomingMessage(chatMessage)
        // Every online message is routed here, while onMessageSent routes only prescription
        // messages.
        if (isAirbenderCopilotEnabled) {
            if (chatMessage.consultationType == "online") {
                routeMessageToAirbender(chatMessage)
            }
        }
    }

    override fun initOptionalImageView(view: View): ImageView? = null

    override fun shouldBlockPushNotification(): Boolean = blockPn

    override fun initProgressBar(view: View): View {
        return view.findViewById<View>(R.id.progressBar)
    }

    override fun initMessageField(view: View): EditText {
        // Throws if the view is not an EditText.
        return view.findViewById<View>(R.id.field_message) as EditText
    }

    override fun initOptionalViewGroup(view: View): ViewGroup? = null

    override fun initInputPanel(view: View): ViewGroup? {
        // Throws if the view is missing or is not a ViewGroup.
        messageInputPanel = view.findViewById<View>(R.id.input_panel) as ViewGroup
        return messageInputPanel
    }

    fun wasAudioClicked(): Boolean = isAudioClicked

    fun wasVideoClicked(): Boolean = isVideoClicked

    fun getRecognitionManager(): RecognitionManager = RecognitionManager.getInstance()

    fun isConsultationFeatureEnabled(): Boolean = DoctorConsultationConfig.requireInstance().isFeatureEnabled()

    fun isOnlineConsultation(): Boolean = consultationType == "online"

    fun isMediaSharingEnabled(): Boolean = DoctorChatMediaPolicy.isMediaSharingEnabled(consultationDetails)

    /**
     * A consultation with an assessment detail is never treated as pd_erx, even when its type
     * matches.
     */
    fun isPdErxConsultation() = when {
        consultationDetails?.consultation?.aidaAssessmentDetail != null -> false
        consultationDetails?.consultation?.type == "pd_erx_consultation" -> true
        else -> false
    }

    private var consultationDetails: ConsultationDetail? = null
    private var isVideoClicked = false
    private var isAudioClicked = false
    private var isHistory = false
    private var buttonTakeOver: Button? = null
    private lateinit var parentView: View
    private var buttonTakeOverParent: LinearLayout? = null
    private var medicalInfoComposeView: ComposeView? = null
    private var feedbackComposeView: ComposeView? = null
    /**
     * Assigned in initViews; reading it earlier throws.
     */
    private lateinit var dummyClickHandlerLayout: FrameLayout
    private var consultationId: String? = null
    private var consRoomDataConsId: String? = null
    private var externalId: String? = null
    /**
     * Empty until set, so isOnlineConsultation returns false before then.
     */
    private var consultationType: String = ""
    private var patientStatus: String? = null
    private var roomId: String? = null
    private var blockPn: Boolean = false
    private var voiceNoteInput: DoctorVoiceNoteInputController? = null
    private var disabledInputPanel: ViewGroup? = null
    private val recommendationDataMap: MutableMap<RecommendationType, RecommendationData> =
        mutableMapOf()
    private val maximumReviseVersionListenersMap =
        mutableMapOf<RecommendationType, MutableList<OnMaxVersionUpdatedListener>?>()
    private var isAirbenderEnabled = false
    private var isAirbenderCopilotEnabled = false
    private var aidaAssessmentStatus: String? = null
}
