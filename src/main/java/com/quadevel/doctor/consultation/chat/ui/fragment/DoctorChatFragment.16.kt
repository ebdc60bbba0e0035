package com.quadevel.doctor.consultation.chat.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import com.quanevex.common.utils.DFMUtils
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.adapter.DoctorChatAdapter
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.DoctorTemplatePanel
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.KeyboardHeightObserver
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.KeyboardHeightProvider
import com.quadevel.doctor.consultation.chat.listeners.ToolbarChangeCallbackListener
import com.quadevel.doctor.consultation.chat.ui.compose.DoctorVoiceNoteInputController
import com.quadevel.doctor.consultation.chat.ui.dialogs.FilePickerDialog
import com.quadevel.doctor.consultation.consultationLogPrefix
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.summary.presentation.SummaryFragment
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.ui.chat.media.VoiceNoteViewModel
import com.quadevel.madura.ui.chat.ui.fragment.ChatFragment
import com.quadevel.madura.ui.chat.ui.view.ChatRecyclerView
import com.quadevel.madura.ui.chat.ui.view.ChatReplyPreviewView
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import java.io.File

class DoctorChatFragment : ChatFragment(), ActionMode.Callback, FilePickerDialog.ActionAttachmentListener,
    ConfirmationDialogFragment.Callback, KeyboardHeightObserver, ChatFragment.OnParentInitialized {

    private var mBottomPanel: DoctorTemplatePanel? = null
    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    private var toolbarChangeCallbackListener: ToolbarChangeCallbackListener? = null
    private var showKeyBoardJob: Job? = null
    private var isVideoClicked: Boolean = false
    private lateinit var consultationType: String
    private lateinit var totalItemsRequested: TextView
    private var consultationDetails: ConsultationDetail? = null
    private val pendingVoiceNoteDownloads = mutableListOf<ChatMessage>()
    private var voiceNoteViewModel: VoiceNoteViewModel? = null
    private var voiceNoteInput: DoctorVoiceNoteInputController? = null
    private lateinit var listMessage: RecyclerView
    private var isAirbenderCopilotEnabled: Boolean = false

    /**
     * NONE means no summary status is shown; LOADING and ERROR select the status container to
     * show.
     */
    enum class AidaSummaryState { NONE, LOADING, ERROR }

    private var aidaSummaryCurrentState: AidaSummaryState = AidaSummaryState.NONE

    private lateinit var stickyAidaStatusText: TextView
    private var aidaSummaryStatusContainer: View? = null
    private var aidaResponseContainer: ComposeView? = null
    private var hmoChildAttachListener: RecyclerView.OnChildAttachStateChangeListener? = null
    private var aidaSummaryLoadingContainer: View? = null
    private var aidaSummaryErrorContainer: View? = null
    private var aidaSummaryLoadingIndicator: View? = null
    private var aidaSummaryErrorClose: View? = null
    private var aidaSummaryLoadingText: TextView? = null
    private var aidaSummaryErrorText: TextView? = null
    private var aidaSummaryErrorIcon: View? = null
    private var aidaSummaryStartTime: Long = 0L
    private var sharedPreferences: SharedPreferenceUtils? = null
    private lateinit var stickyReviewButton: Button
    private lateinit var stickyReviewImage: ImageView
    private lateinit var stickyTextLayout: RelativeLayout
    private var composeToolTipView: ComposeView? = null
    private var currentTabVisible = false

    private var externalId: String? = null
    private var buttonTakeOver: Button? = null
    private var buttonTakeOverParent: LinearLayout? = null

    companion object {

        fun newInstance(arguments: Bundle?) =
            DoctorChatFragment().apply {
                // The bundle is stored as given and may be null.
                this.arguments = arguments
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        getSummaryViewModel().fetchTemplateCategories()
        observeErxExplanationState()
        // Registered on view creation and unregistered in onDestroy, so events can still arrive
        // between onDestroyView and onDestroy.
        EventBus.getDefault().register(this)
        // At this point currentTabVisible is still false, so activateAirbenderCopilot only records
        // the HMO flag and touches no views.
        if (getSummaryViewModel().getIsHmoUser() == true) {
            activateAirbenderCopilot()
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ToolbarChangeCallbackListener) {
            toolbarChangeCallbackListener = context
        }
        // The provider is bound to the host activity and is closed in onDestroy.
        keyboardHeightProvider = KeyboardHeightProvider(requireActivity())
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        keyboardHeightProvider?.close()
        // The keyboard job and the summary timeout are cancelled here, so neither fires after the
        // fragment is gone.
        showKeyBoardJob?.cancel()
        cancelAidaSummaryTimeout()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is removed from the old recycler view and cleared, so the null check in
        // onViewCreated attaches a fresh one to the new view.
        hmoChildAttachListener?.let { getMessageRecyclerView().removeOnChildAttachStateChangeListener(it) }
        hmoChildAttachListener = null
        voiceNoteInput = null
        voiceNoteViewModel = null
    }

    override fun onPause() {
        // Recording is stopped before super.onPause, so a voice note is not left recording while
        // the fragment is off screen.
        voiceNoteViewModel?.stopIfRecording()
        super.onPause()
        // Keyboard height events are ignored while paused; onResume registers this fragment again.
        keyboardHeightProvider?.setObserver(null)
        hideDummyClickHandler()
        // With the observer detached, the panel gets no hide event, so it is told the keyboard is
        // gone with height 0.
        mBottomPanel?.onKeyboardHidden(0)
        stopSummaryPolling()
        // Cleared here and set at the end of onResume; activateAirbenderCopilot uses it to decide
        // whether view work may run now.
        currentTabVisible = false
    }

    override fun onResume() {
        // The voice note state is updated before super.onResume runs.
        updateVoiceNoteState()
        super.onResume()
        keyboardHeightProvider?.setObserver(this)
        refreshChatState()
        observeSummaryState()
        updateEmptyState()
        refreshAidaSummaryVisibility()
        currentTabVisible = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the state name and start time are saved; the views that show them are looked up
        // again in onViewCreated.
        outState.putString("aida_summary_state", aidaSummaryCurrentState.name)
        outState.putLong("aida_summary_start_time", aidaSummaryStartTime)
    }

    override fun onStart() {
        super.onStart()
        // Payment status is fetched on every start, but only for a non-null, non-empty external
        // id.
        externalId?.let {
            if (it.isNotEmpty()) {
                getSummaryViewModel().getConversationPaymentStatus(it)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerNsfwConsentListener()
        savedInstanceState?.let { bundle ->
            val stateName = bundle.getString("aida_summary_state", AidaSummaryState.NONE.name)
            // valueOf throws IllegalArgumentException for a name that is not an AidaSummaryState
            // constant; a missing key falls back to NONE. The keys must match those written in
            // onSaveInstanceState.
            aidaSummaryCurrentState = AidaSummaryState.valueOf(stateName)
            aidaSummaryStartTime = bundle.getLong("aida_summary_start_time", 0L)
        }
        totalItemsRequested = view.findViewById(R.id.text_header_name)
        stickyAidaStatusText = view.findViewById(R.id.sticky_aida_status)
        aidaSummaryStatusContainer = view.findViewById(R.id.aida_summary_status_container)
        aidaResponseContainer = view.findViewById(R.id.aida_response_container)
        composeToolTipView = view.findViewById(R.id.composeToolTipView)

        aidaSummaryLoadingContainer =
            aidaSummaryStatusContainer?.findViewById(R.id.aida_summary_loading_container)
        aidaSummaryErrorContainer =
            aidaSummaryStatusContainer?.findViewById(R.id.aida_summary_error_container)
        aidaSummaryLoadingIndicator =
            aidaSummaryStatusContainer?.findViewById(R.id.aida_summary_loading_indicator)
        aidaSummaryErrorClose =
            aidaSummaryStatusContainer?.findViewById(R.id.aida_summary_error_close)
        aidaSummaryLoadingText =
            aidaSummaryLoadingContainer?.findViewById(R.id.aida_summary_loading_text)
        aidaSummaryErrorText =
            aidaSummaryErrorContainer?.findViewById(R.id.aida_summary_error_text)
        aidaSummaryErrorIcon =
            aidaSummaryErrorContainer?.findViewById(R.id.aida_summary_error_icon)

        sharedPreferences =
            SharedPreferenceUtils.create(DoctorConsultationConfig.requireInstance().applicationContext)
        totalItemsRequested = view.findViewById(R.id.text_header_name)
        listMessage = view.findViewById<ChatRecyclerView>(R.id.list_message)

        stickyReviewButton = view.findViewById(R.id.stickyReviewBtn)
        stickyReviewImage = view.findViewById(R.id.ivDoctorNotesIcon)
        stickyTextLayout = view.findViewById(R.id.messagelayout)

        observeReviewListener()

        stickyReviewButton.setOnClickListener { onFloatingButtonClick(it) }


        aidaResponseContainer?.setContent {
            renderAidaResponse()
        }

        composeToolTipView?.setContent {
            renderWhySuggestionTooltip()
        }

        observePaymentStatus()
        observeDocumentDownload()
        observeAirbenderState()
        observeAirBenderFeedback()

        getSummaryViewModel().getTakeOverResult().observe(this.viewLifecycleOwner) { either ->
            this.onTakeOverResult(either)
        }

        getSummaryViewModel().getDeleteResult().observe(this.viewLifecycleOwner) { either ->
            this.onDeleteResult(either)
        }

        buttonTakeOver?.setOnClickListener { onTakeOverClick(it) }
        buttonTakeOverParent?.setOnClickListener { onTakeOverParentClick(it) }

        aidaSummaryErrorClose?.setOnClickListener { onAidaErrorCloseClick(it) }

        // The null check keeps a second listener from being attached when activateAirbenderCopilot
        // has already added one.
        if (hmoChildAttachListener == null && getSummaryViewModel().getIsHmoUser() == true) {
            attachHmoChildListener()
        }

    }

    override val layoutResId: Int
        get() = R.layout.doctor_chat_fragment

    override fun findMessageRecyclerView(view: View): ChatRecyclerView =
        view.findViewById(R.id.list_message)

    override fun findReplyPreviewView(view: View): ChatReplyPreviewView? {
        return view.findViewById(R.id.reply_preview)
    }

    override fun findRootView(view: View): ViewGroup {
        return view.findViewById(R.id.root_view)
    }

    override fun openFileByMimeType(file: File, mimeType: String?) {
        // A voice note downloaded for playback only refreshes its row instead of opening the file
        val pendingMessage = pendingVoiceNoteDownloads.firstOrNull { isLocalFileForMessage(it, file) }
        if (pendingMessage == null) {
            super.openFileByMimeType(file, mimeType)
            return
        }

        // The entry is dropped first, so a later download of the same file opens it normally.
        pendingVoiceNoteDownloads.remove(pendingMessage)
        // With no adapter, the entry is still consumed and nothing is refreshed.
        val adapter = getChatAdapter() ?: return
        val position = adapter.indexOfMessage(pendingMessage)
        // A negative index means the message is no longer in the list, so there is no row to
        // refresh.
        if (position >= 0) {
            adapter.notifyItemChanged(position)
        }
    }

    fun removeCallInstallFailMessages() {
        val positionsToRemove = mutableListOf<Int>()
        val itemCount = getChatAdapter()?.itemCount ?: 0

        for (i in 0 until itemCount) {
            val currentItemType =
                getChatAdapter()?.getItemViewType(i)
            // 2532 is the view type of call-install-failure messages
            if (currentItemType == 2532) {
                positionsToRemove.add(i)
            }
        }

        DFMUtils.logMessage(
            TAG,
            consultationLogPrefix(),
            "removeCallInstallFailMessage() , positionsToRemove : ${positionsToRemove.map {
            it.toString()
        }}"
        )

        for (i in positionsToRemove) {
            getChatAdapter()?.removeItemAt(i)
        }
    }


    fun setVideoClicked(isVideoClicked: Boolean) {
        this.isVideoClicked = isVideoClicked
    }


    fun getAudioVideoSupportValue(): String {
        // Offline consultations report an empty string.
        return if (isOnlineConsultation()) getAudioVideoSupportConfig2().getSupportValue() else ""
    }

    /**
     * Delivered on the main thread because the handler refreshes the adapter and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setConsultationDetails(consultationDetail: SummaryFragment.SetConsultationDetails?) {
        // A null event clears the stored consultation details.
        consultationDetails = consultationDetail?.consultationDetail
        updateVoiceNoteState()
        (getChatAdapter() as DoctorChatAdapter).notifyDataSetChanged()
        updateEmptyState()
    }

    fun activateAirbenderCopilot() {
        getSummaryViewModel().setIsHmoUser(true)
        // Before onResume sets currentTabVisible, only the HMO flag is stored; onViewCreated
        // attaches the listener in that case.
        if (currentTabVisible) {
            notifyHmoVisibility()

            if (hmoChildAttachListener == null) {
                attachHmoChildListener()
            }
        }
    }

    override fun toggleMessageSelection(chatMessage: ChatMessage) {
        super.toggleMessageSelection(chatMessage)
        // The action mode is refreshed after the selection has changed; nothing happens when there
        // is no adapter.
        getChatAdapter()?.getSelectedMessages()?.let { updateActionMode(it) }
    }

    @Throws(JSONException::class)
    override fun onParentInitialized() {
        if (isAdded &&
            !getAirBenderViewModel().isCopilotTriggered() &&
            isAirbenderCopilotEnabled &&
            consultationType == "online"
        ) {
            // The flag is set before triggerAidaCall, so a repeated onParentInitialized on the
            // same view model does not start a second call.
            getAirBenderViewModel().setCopilotTriggered(true)
            triggerAidaCall()
        }
        // The payload is sent on every call, whether or not the copilot call was triggered.
        sendAirbenderPayload()
    }

    /**
     * Cancelling the confirmation dialog needs no handling here.
     */
    override fun onCancelled(requestCode: Int, data: Bundle?) {}

}
