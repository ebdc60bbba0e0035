package com.quadevel.doctor.consultation.chat.ui.fragment

import android.os.Build
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.view.ActionMode
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.doctor.consultation.analytics.AidaReplyTrackingParams
import com.quadevel.doctor.consultation.analytics.trackAidaSuggestionSelected
import com.quadevel.doctor.consultation.chat.adapter.DoctorChatAdapter
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.DoctorTemplateEditText
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.KeyboardHeightObserver
import com.quadevel.doctor.consultation.chat.ui.compose.DoctorVoiceNoteInputController
import com.quadevel.doctor.consultation.chat.ui.dialogs.FilePickerDialog
import com.quadevel.doctor.consultation.chat.util.CallFlowLog
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailFragment
import com.quadevel.madura.chat.messagetypes.call.CallStartMimeType
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationOrderItem
import com.quadevel.madura.core.chat.data.models.ChatCustomContent
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatMessageDeliveryStatus
import com.quadevel.madura.core.chat.data.models.ChatType
import com.quadevel.madura.core.chat.data.models.PeldavikLoginState
import com.quadevel.madura.events.HideTypingIndicator
import com.quadevel.madura.ui.chat.media.VoiceNotePlayback
import com.quadevel.madura.ui.chat.media.VoiceNotePlaybackManager
import com.quadevel.madura.ui.chat.ui.adapter.ChatAdapter
import com.quadevel.madura.ui.chat.ui.fragment.ChatFragment
import com.quadevel.madura.ui.chat.utils.ChatPermissionsUtil
import com.quadevel.madura.ui.chat.utils.ChatUIConfig
import com.quadevel.madura.ui.chat.utils.getStoragePermissions
import com.quadevel.madura.ui.chat.viewmodel.ChatViewModel
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import timber.log.Timber

class DoctorChatFragment : ChatFragment(), FilePickerDialog.ActionAttachmentListener,
        ConfirmationDialogFragment.Callback,
        ChatFragment.OnParentInitialized, KeyboardHeightObserver, ActionMode.Callback {

    private enum class AddRequestTypes {
        NONE,
        ADD_IMAGE,
        ADD_FILE,
        DOWNLOAD_FILE
    }

    private lateinit var etFieldMessage: DoctorTemplateEditText
    private var consultationDetails: ConsultationDetail? = null
    private var consultationId: String? = null
    /**
     * Records which add or download request is waiting on a permission result; NONE when nothing
     * is pending.
     */
    private var addRequestInitiated: AddRequestTypes = AddRequestTypes.NONE

    private var composeToolTipView: ComposeView? = null
    private var aidaSummaryStatusContainer: View? = null
    private var aidaResponseContainer: ComposeView? = null
    private var disabledInputPanel: ViewGroup? = null
    private var isHealthQuestionnaireStatus: Boolean = false

    private var voiceNoteInput: DoctorVoiceNoteInputController? = null


    /**
     * With a selection, every occurrence of the selected text is replaced by content and the
     * inserted text is left selected. For example, "Hi there" with "there" selected and content
     * "doctor" gives "Hi doctor", selected from 3 to 9. A null content replaces the selection with
     * nothing.
     */
    fun insertSuggestion(content: String?) {
        val textInEditText = etFieldMessage?.text.toString()
        val selectionStart = etFieldMessage.selectionStart
        val selectedText = textInEditText.substring(selectionStart, etFieldMessage.selectionEnd)
        if (selectedText.isNotEmpty()) {
            val res = textInEditText.replace(selectedText, content ?: "")
            etFieldMessage.setText(res)
            etFieldMessage.requestFocus()
            etFieldMessage.setSelection(res.indexOf(content ?: ""), res.length)
        } else {
            etFieldMessage.append(content.toString())
            etFieldMessage.setSelection(etFieldMessage?.text.toString().indexOf(content ?: ""), etFieldMessage?.text.toString().length)
        }

        // Tracking fires after every insertion. The doctor fields stay null when the parent is not
        // a ConsultationDetailFragment.
        trackAidaSuggestionSelected(
                AidaReplyTrackingParams(
                        consultationId = consultationId,
                        aidaAnswerText = airBenderViewModel.getAirbenderResponse()?.message,
                        aidaThoughtProcess = airBenderViewModel.getAirbenderResponse()?.doctorThoughtProcess,
                        sphereRequestId = airBenderViewModel.getAirbenderResponse()?.sphereRequestId,
                        doctorName = (parentFragment as? ConsultationDetailFragment)?.doctorName,
                        doctorId = (parentFragment as? ConsultationDetailFragment)?.doctorId,
                        doctorSpeciality = (parentFragment as? ConsultationDetailFragment)?.doctorSpecialty,
                        doctorSpecialityId = (parentFragment as? ConsultationDetailFragment)?.doctorSpecialityId
                )
        )

    }

    override fun createChatAdapter(): ChatAdapter {
        // A null consultationId and a missing "consultation_status" argument both reach the
        // adapter as empty strings.
        chatAdapter = DoctorChatAdapter(this, isHistory, consultationId
                ?: "", audioVideoSupportConfig, arguments?.getString("consultation_status") ?: "", consultationType) {
            getChatRoomLabel(this@DoctorChatFragment)
        }
        return chatAdapter!!
    }

    override fun onLoginStateChanged(_loginState: PeldavikLoginState) {
        // Login state changes need no handling in the doctor chat
    }

    private var isAirBenderFeedbackSubmitted = false

    /**
     * Any value other than "online" sends setConsultationType2 down the non-online path.
     */
    private var consultationType: String = "online"

    private var isHistory: Boolean = false

    fun hideAidaResponse() {
        // The views and view model are touched only while the fragment is attached. The hidden
        // flag is stored in the view model, not just applied to the views.
        if (!isAdded) return
            composeToolTipView?.visibility = View.GONE
            aidaResponseContainer?.visibility = View.GONE
            airBenderViewModel.setAidaResponseHidden(true)
    }


    private var isAudioClicked: Boolean = false
    fun setAudioClicked(isAudioClicked: Boolean) {
        this.isAudioClicked = isAudioClicked
    }

    override fun findAddImageButton(view: View): ImageView? {
        return null
    }

    override fun onCreateChatComponents() {
        super.onCreateChatComponents()
        setConsultationType(consultationType)
        swipeRefreshLayout.setColorSchemeResources(com.quadevel.eprescription.R.color.search_text_color)
        initFromArguments()
        // Read after initFromArguments, so the argument overrides any value set earlier through
        // setBlockPn; it defaults to false. requireArguments throws when the fragment has no
        // arguments.
        blockPn = requireArguments().getBoolean("should_block_pn", false)
    }

    private var blockPn = false

    fun setBlockPn(blockPn: Boolean) {
        this.blockPn = blockPn
    }

    override fun findAddImageLayout(view: View): View? {
        return null
    }

    fun setConsultationDetails2(cons: ConsultationDetail) {
        this.consultationDetails = cons
        this.updateVoiceNoteState()
        this.setCareRoomChatContent(this.buildCareRoomContent())
    }

    private var chatMessage: ChatMessage? = null
    private var consultationStatus: String = ""

    fun setConsultationStatus(consultationStatus: String?) {
        // Null or empty statuses, and adapters other than DoctorChatAdapter, leave the stored
        // status unchanged. Take-over visibility is refreshed in every case.
        if (!consultationStatus.isNullOrEmpty() && chatAdapter != null && chatAdapter is DoctorChatAdapter) {
            this.consultationStatus = consultationStatus
            (chatAdapter as DoctorChatAdapter).setConsultationStatus(consultationStatus)
            (chatAdapter as DoctorChatAdapter).setConsultationId(consultationId ?: "")
            (chatAdapter as DoctorChatAdapter).notifyDataSetChanged()
        }
        updateTakeOverVisibility()
    }

    override fun findAttachmentPanel(view: View): ViewGroup? {
        return null
    }

    fun hideDisabledInputPanel() {
        disabledInputPanel?.visibility = View.GONE
        onInputPanelEnabled()
    }

    fun setConsultationType2(type: String) {
        // isUpdate is true when the type is unchanged, so the adapter is redrawn only on an actual
        // change.
        val isUpdate = this.consultationType == type
        this.consultationType = type
        if (!isUpdate) {
            chatAdapter?.notifyDataSetChanged()
        }
        try {
            // The view model is created here if it is not ready yet, so a type set before the chat
            // components exist still reaches it. Failures are logged, not rethrown.
            if (!isChatViewModelReady()) {
                chatViewModel = ViewModelProvider(this).get(ChatViewModel::class.java)
                chatViewModel.setListener(this)
                chatServiceProtocol?.account?.let {
                    chatAccount = it
                    chatViewModel?.chatAccount = it
                }
            }
            chatViewModel?.consultationType = type
        } catch (exception: Exception) {
            Timber.a.c("lateinit property chatViewModel has not been initialized : ${exception.message}")
        }
        // Runs on every call with a non-"online" type, even when the type did not change.
        if (consultationType != "online") {
            onNonOnlineConsultation()
        }
    }

    override fun onMessageSendFailed(chatMessage: ChatMessage) {
        // A failed message is passed to the base handling only when it should be displayed. The
        // call-start check below runs either way.
        if(shouldDisplayMessage(chatMessage)){
            super.onMessageSendFailed(chatMessage)
        }
        try {
            when (chatMessage.messageType) {
                ChatType.CUSTOM -> {
                    val chatCustomContent = chatMessage.chatContent as ChatCustomContent

                    val isCallStart =
                        CallStartMimeType.getMimeType().equals(chatCustomContent.mimeType,
                            ignoreCase = true)
                    // A call-start message that fails to send also shows a toast, because the call
                    // never reaches the patient.
                    if (isCallStart) {
                        CallFlowLog.log(TAG,"onFailedSendMessage: CallStart message FAILED to send, the patient will never ring" )
                        Toast.makeText(
                            activity,
                            com.quadevel.qchat.R.string.call_start_send_message_failed,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }
                else -> Unit
            }
        } catch (ex: JSONException) {
            Log.e(TAG, "Exception occurred: $ex")
        }
    }

    fun getOrderItems(): List<MiniConsultationOrderItem> {
        return consultationDetails?.orderItem ?: emptyList()
    }

    override fun onItemMessageClick(view: View, chatMessage: ChatMessage) {
        context ?: return
        // A consent message is fully handled here and never falls through to the download or open
        // paths.
        val isConsent = tryHandleConsent(chatMessage)
        if (isConsent) {
            return
        }

        val isImageOrFile = chatMessage.messageType == ChatType.IMAGE ||
                chatMessage.messageType == ChatType.FILE
        // Below Q, image and file messages need storage permission. The message and DOWNLOAD_FILE
        // are remembered so the request can be resumed once permission is granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && isImageOrFile && !ChatPermissionsUtil.hasPermissions(requireContext(), *getStoragePermissions())) {
            requestStoragePermission()
            addRequestInitiated = AddRequestTypes.DOWNLOAD_FILE
            this.chatMessage = chatMessage
            return
        } else if ((chatMessage.messageType == ChatType.IMAGE || chatMessage.messageType == ChatType.FILE) && chatMessage.deliveryStatus == ChatMessageDeliveryStatus.FAILED ) {
            resendMessage(chatMessage)
        } else if (chatMessage.deliveryStatus != ChatMessageDeliveryStatus.PENDING && chatMessage.deliveryStatus !=  ChatMessageDeliveryStatus.SENDING
                && !(chatMessage.deliveryStatus == ChatMessageDeliveryStatus.FAILED && chatMessage.messageType == ChatType.TEXT)) {
            var isFileExists = true
            if (chatMessage.messageType == ChatType.IMAGE || chatMessage.messageType == ChatType.FILE) {
                // From Q on, the local-path check runs without storage permission. Below Q it is
                // reached only with permission granted, because the branch above returns
                // otherwise.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    isFileExists =  ChatUIConfig.chatServiceProtocol?.getLocalPath(chatMessage.id) != null
                } else if( ChatPermissionsUtil.hasPermissions(requireContext(), *getStoragePermissions())) {
                    isFileExists =  ChatUIConfig.chatServiceProtocol?.getLocalPath(chatMessage.id) != null
                }
            }

            // A file with no local copy is downloaded instead of opened.
            if(isFileExists) {
                super.onItemMessageClick(view, chatMessage)
            }else {
                downloadFile(chatMessage)
            }
        }
    }



    fun resetInputState() {
        voiceNoteInput?.onBackPressed()
        if (messageInputPanel != null) {
            messageInputPanel?.visibility = View.GONE
        }
        EventBus.getDefault().m(HideTypingIndicator())
    }

    fun setAirBenderFeedbackState(isAirBenderFeedbackSubmitted: Boolean, usethis: Boolean?) {
        this.isAirBenderFeedbackSubmitted = isAirBenderFeedbackSubmitted
        updateAidaFeedbackVisibility(usethis)
    }

    override fun onActionSelected(actionType: FilePickerDialog.ActionType) {
        when (actionType) {
            FilePickerDialog.ActionType.GALLERY -> onStoragePermissionDenied()
            FilePickerDialog.ActionType.CAMERA -> super.takeImage2()
            FilePickerDialog.ActionType.DOCUMENT -> onChatPrepared()
        }
    }

    fun setHealthQuestionnaireStatus(isHealthQuestionnaireStatus: Boolean) {
        this.isHealthQuestionnaireStatus = isHealthQuestionnaireStatus
    }

    fun isAidaSummaryVisible(): Boolean {
        return aidaSummaryStatusContainer?.visibility == View.VISIBLE
    }

    fun getVoiceNotePlayback(): VoiceNotePlayback {
        return VoiceNotePlaybackManager
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        handleActionItem(mode, item, messages)
        // ActionMode is always told the item was not handled, whatever handleActionItem did.
        return false
    }

}
