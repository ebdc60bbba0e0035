package com.quadevel.doctor.consultation.chat.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import androidx.lifecycle.LiveData
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.helper.waitAndInvoke
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.KeyboardHeightObserver
import com.quadevel.doctor.consultation.chat.ui.dialogs.FilePickerDialog
import com.quadevel.doctor.consultation.chat.ui.model.AirbenderResponseState
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.rekognition.NsfwVideoConsentGate
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.madura.core.chat.data.models.CareRoomChatContent
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.utils.isSentBy
import com.quadevel.madura.ui.R
import com.quadevel.madura.ui.chat.ui.fragment.ChatFragment
import kotlinx.coroutines.Job
import org.json.JSONArray
import org.json.JSONObject

/**
 * [DoctorChatFragment] UI for the doctor chat screen.
 */
class DoctorChatFragment : ChatFragment(), ActionMode.Callback,
    FilePickerDialog.ActionAttachmentListener, ConfirmationDialogFragment.Callback, KeyboardHeightObserver,
    ChatFragment.OnParentInitialized {

    private var consultationId: String? = null

    private var recommendedTemplates: List<RecommendedTemplate>? = null

    private var showKeyBoardJob: Job? = null

    private var currentTabVisible = false

    private var chatMessage: ChatMessage? = null
    private var addRequestInitiated = AddRequestTypes.NONE
    private val pendingVoiceNoteDownloads = mutableListOf<ChatMessage>()

    private var consultationDetails: ConsultationDetail? = null

    private val recommendationDataMap =
        mutableMapOf<RecommendationType, RecommendationData>()

        /**
         * These views are null until bound, and the show/hide helpers below skip null views
         * without error.
         */
        private var aidaSummaryStatusContainer: View? = null
        private var aidaSummaryLoadingContainer: View? = null
        private var aidaSummaryLoadingText: TextView? = null
        private var aidaSummaryErrorContainer: View? = null
        private var aidaSummaryCountdownJob: kotlinx.coroutines.Job? = null

    private val airbenderViewModel by viewModel<AirBenderViewModel>(mode = LazyThreadSafetyMode.NONE)

    fun observeAirbenderResponse() {
        airbenderViewModel.airbenderResponseState.observe(viewLifecycleOwner) { state: AirbenderResponseState ->
            handleAirbenderResponse(state)
        }
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        val selectedMessages = arrayListOf<ChatMessage>()
        // Keys are adapter positions. Positions with no message are skipped, so this list can be
        // shorter than the selection.
        for (position in countersSelected.keys) {
            selectedMessages.add(getMessageAt(position) ?: continue)
        }
        when (item.itemId) {
            R.id.action_copy -> {
                ChatUtils.copyChatMessageToClipBoard(selectedMessages, this)
                mode.finish()
                return false
            }
            R.id.action_forward -> {
                val context = context ?: return false

                val initiator = MaduraSDK.config.userId
                if (initiator == null) {
                    UiUtils.showToast(context, Integer.valueOf(R.string.unable_to_forward))
                    return false
                }

                val intent = FormatterHolder.api.intentFactory
                    .forwardChatMessage(context, initiator, selectedMessages)
                context.startActivity(intent)
                mode.finish()
                return false
            }
            R.id.action_reply -> {
                if (selectedMessages.isNotEmpty()) { // show reply for first selected message
                    showReplyPreview(selectedMessages[0])
                }
                mode.finish()
                return false
            }

            // Unlike copy, forward and reply, this branch and the next one fall through to super.
            // Both take the first selected message, and their menu items are shown only by
            // prepareActionMode's checks.
            R.id.action_view_transcription -> {
                ChatUtils.showVoiceNoteTranscription(
                    requireContext(),
                    selectedMessages[0].toChatVoiceNoteMessage(requireContext())
                )
                mode.finish()
            }

            R.id.action_view_suggestions -> {
                alternativeSuggestionHandler?.sendSuggestionsRequest(selectedMessages[0])
                mode.finish()
            }
        }
        return super.onActionItemClicked(mode, item)
    }

    override fun prepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Assumes at least one message is selected, because first() throws on an empty map.
        val item = getMessageAt(countersSelected.keys.first())

        // Copy is shown if any selected message is text or a voice note. Transcription and
        // suggestions look only at the first selected position.
        val withTextMessage = countersSelected.values.find {
            it.type == ChatMessageType.TYPE_TEXT ||
                it.type == ChatMessageType.TYPE_VOICE_NOTE
        }
        menu.findItem(R.id.action_copy)?.isVisible = withTextMessage != null
        menu.findItem(R.id.action_reply)?.isVisible = checkReplyVisibility()
        menu.findItem(R.id.action_view_transcription)?.isVisible =
            item?.type == ChatMessageType.TYPE_VOICE_NOTE && isSpeechEnabled(requireContext())
        menu.findItem(R.id.action_view_suggestions)?.isVisible = item?.isAutomatedChat() == false &&
            alternativeSuggestionHandler?.shouldShowSuggestionsMenu(item) == true &&
            countersSelected.size == 1
        return super.prepareActionMode(mode, menu)
    }

    override fun findTakeImageButton(view: View): ImageView? = null

    override fun findSendButton(view: View): ImageView =
        view.findViewById<ImageView>(com.quadevel.doctor.consultation.R.id.button_send)

    override fun findSwipeRefreshLayout(view: View): SwipeRefreshLayout =
        view.findViewById<SwipeRefreshLayout>(com.quadevel.doctor.consultation.R.id.swipe_layout)

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        when (requestCode) {
            // Only request code 130 is handled here. What runs depends on the request type last
            // recorded in addRequestInitiated, and all other codes go to super.
            130 -> {
                when (addRequestInitiated) {
                    AddRequestTypes.ADD_IMAGE -> onStoragePermissionDenied()
                    AddRequestTypes.ADD_FILE -> onChatPrepared()
                    AddRequestTypes.DOWNLOAD_FILE -> downloadFile(chatMessage!!)
                    else -> {}
                }
            }
            else -> super.onPermissionsGranted(requestCode, perms)
        }
    }

    fun buildCareRoomContent(): CareRoomChatContent {
        // A null attribute counts as false, so this is a care room only when both flags are
        // explicitly true.
        val isCareRoom = consultationDetails?.consultation?.attributes?.followUp == true &&
            consultationDetails?.consultation?.attributes?.careRoomEnabled == true
        val dcConsultationParentCategory =
            consultationDetails?.consultation?.attributes?.dcConsultationParentCategory
        val dcConsultationCategory =
            consultationDetails?.consultation?.attributes?.dcConsultationCategory
        val treatmentId =
            consultationDetails?.consultation?.attributes?.treatmentId
        // Falls back to the fragment's own id while consultation details are not loaded.
        val consultationId =
            consultationDetails?.consultation?.consultationId ?: this.consultationId
        val patientId = consultationDetails?.consultation?.patientId
        return CareRoomChatContent(
            isCareRoom,
            dcConsultationParentCategory,
            dcConsultationCategory,
            treatmentId,
            consultationId,
            patientId
        )
    }

    /**
     * Forwards the given templates to the parent listener for the current consultation.
     */
    fun forwardRecommendedTemplates(recommendedTemplates: List<RecommendedTemplate>) {
        val parent = parentFragment
        // Does nothing unless the parent implements MedicineRequestReviewListener and an id is
        // set.
        if (parent is MedicineRequestReviewListener && consultationId != null) {
            parent.onMedicineTemplatesSelected(consultationId!!, recommendedTemplates)
        }
    }

    fun addPendingVoiceNoteDownload(chatMessage: ChatMessage) {
        // De-duplicated by message id, but the click below still runs on every call, including for
        // duplicates.
        if (pendingVoiceNoteDownloads.find { it.id == chatMessage.id } == null) {
            pendingVoiceNoteDownloads.add(chatMessage)
        }
        view?.let { onItemMessageClick(it, chatMessage) }
    }

    fun interceptNsfwVideo(chatMessage: ChatMessage): Boolean {
        val gate = NsfwVideoConsentGate
        // interceptPlayback is only consulted for gated messages. Ungated messages always return
        // false.
        return gate.isGated(chatMessage, getNsfwGateKey()) &&
            gate.interceptPlayback(
                chatMessage,
                chatMessage.isSentBy(chatAccount?.user),
                isNsfwConsentGiven(),
                getNsfwGateKey()
            ) { url -> recognizeVideo(url) }
    }

    fun showRecommendation(recommendationType: RecommendationType) {
        val recommendationData = recommendationDataMap[recommendationType]
        recommendationData?.latestRevisedChatMessage?.let { chatMessage ->
            scrollToMessage(chatMessage)
        }
    }

    override fun updateRecommendationMap(
        chatMessage: ChatMessage
    ) {
        val messageData = chatMessage.data
        // A revision for a type already in the map replaces the stored message only when its
        // version is strictly higher. A recommendation, or a revision with no existing entry,
        // resets the entry to MAX_VERSION with this message. For example, with a stored max of 1,
        // a v3 revision stores v3, and a later v2 revision leaves v3 in place.
        if (messageData != null && messageData.isRecommendation()) {
            messageData.getRecommendedTemplate()?.let { recommendationType ->
                messageData.getRecommendationMessageType()?.let { recommendationMessageType ->
                    val dataObject = recommendationDataMap[recommendationType]
                    if (dataObject != null && recommendationMessageType ==
                        RecommendationMessageTypes.TEMPLATE_REVISION.value
                    ) {
                        messageData.getVersion()?.let { version ->
                            if (version > dataObject.maxRevisedVersion) {
                                dataObject.latestRevisedChatMessage = chatMessage
                                dataObject.maxRevisedVersion = version
                                // Only revisions sent by this chat account are animated. Revisions
                                // from the other side update the map silently.
                                if (chatMessage.isSentBy(chatAccount?.user)) {
                                    animate(dataObject.latestRevisedChatMessage?.uniqueId)
                                }
                            }
                            (activity as? OnMaxVersionUpdatedListener)?.onMaxVersionUpdated(version)
                        }
                    } else if (recommendationMessageType ==
                        RecommendationMessageTypes.TEMPLATE_RECOMMENDATION.value
                    ) {
                        recommendationDataMap[recommendationType] =
                            RecommendationData(MAX_VERSION, chatMessage)
                    } else if (recommendationMessageType ==
                        RecommendationMessageTypes.TEMPLATE_REVISION.value
                    ) {
                        recommendationDataMap.put(
                            recommendationType,
                            RecommendationData(MAX_VERSION, chatMessage)
                        )
                    }
                }
            }
        }
    }

    override fun onItemMessageClick(view: View, chatMessage: ChatMessage) {
        // Clicks are ignored while any message is selected in action mode.
        if (selectedMessagesCount <= 0) {
            val context = context
            // A downloadable message that isn't allowed to download again only shows an alert and
            // is not opened.
            if (chatMessage.isDownloadable && context != null && !isAppearingDownloadAllowed(
                    chatMessage
                )
            ) {
                showAlertMessage(
                    getString(R.string.madura_downloading_file_again),
                    null,
                    getString(R.string.madura_ok),
                    null,
                    null
                )
            } else if (ChatFileUtils.canDownloadWithoutPermission(context) &&
                chatMessage.isUploadingCompleted()
            ) {
                chatMessage.isSentBy(chatAccount?.user).let {
                    if (chatMessage.type == ChatMessageType.TYPE_IMAGE) {
                        Chat.api.viewImage(
                            context!!,
                            chatMessage as ChatImageMessage,
                            it
                        )
                    } else {
                        // Non-image files need WRITE_EXTERNAL_STORAGE. When it is missing,
                        // hasPermission starts the request and nothing opens here.
                        context?.let {
                            if (hasPermission(it, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                if (ChatFileUtils.isFileDownloaded(chatMessage)) {
                                    ChatFileUtils.openChatFile(chatMessage, it)
                                } else {
                                    downloadAndOpenFile(chatMessage)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    fun isCurrentTabVisible(): Boolean {
        return currentTabVisible
    }

    @SuppressLint("PrivateResource")
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(R.menu.chat_message_action, menu)
        return true
    }

    /**
     * Has a side effect: when the permission is missing, it records DOWNLOAD_FILE and requests
     * storage permission before returning false.
     */
    private fun hasPermission(context: Context, permission: String?): Boolean {
        val haveCameraPermissions =
            PermissionUtils.hasPermissions(context, permission)
        if (!haveCameraPermissions) {
            this.addRequestInitiated = AddRequestTypes.DOWNLOAD_FILE
            requestStorageSinglePermission()
        }
        return haveCameraPermissions
    }

    override fun onParentInitialized() {
        super.onParentInitialized()
        recheckRecommendation()
    }

    override fun showReplyPreview(originMessage: ChatMessage) {
        super.showReplyPreview(originMessage)

        // The keyboard is hidden after a 100 ms delay. The job is kept in showKeyBoardJob.
        showKeyBoardJob = waitAndInvoke(100) {
            hideKeyboard()
        }
    }

    private fun checkReplyVisibility(): Boolean {
        if (countersSelected.size == 1) {
            getMessageAt(countersSelected.keys.first())?.let {
                // Reply is offered only for a single selected text message or call-action message.
                return it is ChatTextMessage || it.isCallActionMessage()
            }
        }
        return false
    }

    private fun recheckRecommendation() {
        updateMedicineTemplatesSelection()
    }

    private fun fetchMedicineTemplates() {
        if (consultationId == null) return
        (parentFragment as? MedicineRequestReviewListener)?.let { reviewRequestListener ->
            reviewRequestListener.getRecommendedTemplatesLiveData().observe(
                viewLifecycleOwner,
                { recommendedTemplatesJson ->
                    onMedicineTemplatesUpdate(recommendedTemplatesJson)
                }
            )
        }
    }

    private fun onMedicineTemplatesUpdate(jsonArray: JSONArray?) {
        // Only PENDING templates are kept, and every update replaces the previous list.
        recommendedTemplates = jsonArray.parseRecommendedTemplates()
            .filter { item ->
                item.recommendationStatus == RecommendationStatusType.PENDING
            }
        updateMedicineTemplatesSelection()
    }

    private fun onAidaSummaryFetch(jsonObject: JSONObject?) {
        // Summary updates are ignored until the templates have arrived at least once.
        if (recommendedTemplates == null) {
            return
        }
        try {
            if (jsonObject != null) {
                val summaryStatus = jsonObject.getString("status")
                summaryStatus?.let {
                    viewModel.sendAidaSummary(summaryStatus, consultationId!!)
                    // Statuses are compared case-insensitively. SUCCESS and FAILED are terminal
                    // and hide the panel. INITIATED shows loading. Any other status is only sent
                    // to the view model.
                    if (summaryStatus.equals(AIDA_SUMMARY_SUCCESS_STATUS, true) || summaryStatus.equals(AIDA_SUMMARY_FAILED_STATUS, true)) {
                        stopAidaSummaryCountdown()
                        hideAidaSummaryStatus()
                    } else if (summaryStatus.equals(AIDA_SUMMARY_INITIATED_STATUS, true)) {
                        startAidaSummaryCountdown()
                    }
                }
            } else {
                // A null summary hides the status panel without notifying the view model.
                hideAidaSummaryStatus()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun startAidaSummaryCountdown() {
        // Cancelling first keeps at most one countdown job alive.
        aidaSummaryCountdownJob?.cancel()
        showAidaSummaryLoading()
    }

    private fun stopAidaSummaryCountdown() {
        aidaSummaryCountdownJob?.cancel()
        aidaSummaryCountdownJob = null
    }

    fun showAidaSummaryLoading() {
        aidaSummaryStatusContainer?.visibility = View.VISIBLE
        aidaSummaryLoadingContainer?.visibility = View.VISIBLE
        aidaSummaryLoadingText?.text = getString(com.quadevel.doctor.consultation.R.string.patient_filling_message)
        aidaSummaryErrorContainer?.visibility = View.GONE
    }

    private fun showAidaSummaryError() {
        // Showing the error also stops any running countdown, so loading and error are never shown
        // together.
        stopAidaSummaryCountdown()
        aidaSummaryStatusContainer?.visibility = View.VISIBLE
        aidaSummaryLoadingContainer?.visibility = View.GONE
        aidaSummaryErrorContainer?.visibility = View.VISIBLE
    }

    private fun hideAidaSummaryStatus() {
        aidaSummaryStatusContainer?.visibility = View.GONE
        aidaSummaryLoadingContainer?.visibility = View.GONE
        aidaSummaryErrorContainer?.visibility = View.GONE
    }

    private fun updateMedicineTemplatesSelection() {
        // isEmpty treats both null and an empty id as "no consultation".
        if (TextUtils.isEmpty(consultationId)) return
        val templates = recommendedTemplates ?: return

        // Pending templates already DISPATCHED go to the parent. Pending ones still INITIATED are
        // selected locally below.
        val alreadyForwarded = templates.filter {
            it.recommendationStatus == RecommendationStatusType.PENDING &&
                it.recommendationDispatch == RecommendationDispatchType.DISPATCHED
        }
        if (alreadyForwarded.isNotEmpty()) {
            forwardRecommendedTemplates(alreadyForwarded)
        }

        val availableTemplates = templates.filter {
            it.recommendationStatus == RecommendationStatusType.PENDING &&
                (it.recommendationDispatch == RecommendationDispatchType.INITIATED)
        }
        onMedicineTemplatesSelected(availableTemplates)
    }

    /**
     * This callback is triggered when the user clicks on the doctor call icon on the screen.
     */
    fun onCallMeButtonClicked() {
        // When voice consultation is offline or disabled, the parent handles the request and no
        // call is started here.
        if (context == null) return
        context?.let {
            if (!DFM.isOnline(it, DigitalFeatureNameConstants.D_P2P_VOICE_CONS) ||
                DFM.isFeatureDisabled(DigitalFeatureNameConstants.D_P2P_VOICE_CONS)
            ) {
                (parentFragment as? MedicineRequestReviewListener)
                    ?.onCallPatientRequested()
                return
            }
        }
        // The call starts only after templates have loaded. Lab and imaging flags are always sent
        // as false, and only prescription is derived.
        recommendedTemplates?.let { templates ->
            val recommendationMap = hashMapOf<String, Any>()

            // True when at least one loaded template is a prescription recommendation.
            val prescriptionRecommended =
                templates.any { it.recommendationType == RecommendationType.PRESCRIPTION.value }

            recommendationMap.put(
                MedicineRequestConstants.KEY_PRESCRIPTION_RECOMMENDED,
                prescriptionRecommended
            )
            recommendationMap.put(
                MedicineRequestConstants.KEY_LAB_TEST_RECOMMENDED,
                false
            )
            recommendationMap.put(
                MedicineRequestConstants.KEY_IMAG_TEST_RECOMMENDED,
                false
            )
            initiateCall(
                recommendationMap = recommendationMap,
                source = ConsultationConstants.CHAT_SCREEN,
                isAutoCall = false
            )
        }
    }




    open fun enableNotes() {
        switchReplyToNote(true)
        viewModel.updateChatCallback()
    }

    open fun disableNotes() {
        switchReplyToNote(false)
        invalidateOptionsMenu()
        viewModel.updateChatCallback()
    }

    fun scrollToBottom() {
        // Does nothing while the fragment isn't visible, so the unread counter is left untouched.
        if (isVisibleToUser()) {
            resetUnreadMessageCounter()
            recyclerView?.apply {
                (adapter as? ChatRecyclerAdapter)?.let { unreadCounter ->
                    smoothScrollToPosition(unreadCounter.itemCount - 1)
                }
            }
        }
    }

    companion object {

        /**
         * Starting version for a newly recorded recommendation. Revisions must exceed the stored
         * value to replace its message.
         */
        private const val MAX_VERSION = 1
        const val AIDA_SUMMARY_SUCCESS_STATUS = "SUCCESS"
        const val AIDA_SUMMARY_FAILED_STATUS = "FAILED"
        const val AIDA_SUMMARY_INITIATED_STATUS = "INITIATED"

        fun newInstance(bundle: Bundle?): DoctorChatFragment = DoctorChatFragment().apply {
            arguments = bundle
        }
    }

    /**
     * Mutable so that revisions can update an entry in place without re-inserting it into the map.
     */
    data class RecommendationData(
        var maxRevisedVersion: Int,
        var latestRevisedChatMessage: ChatMessage
    )

    private enum class AddRequestTypes {
        NONE, ADD_IMAGE, ADD_FILE, DOWNLOAD_FILE
    }

    interface OnMaxVersionUpdatedListener {
        fun onMaxVersionUpdated(latestVersion: Int?)
    }


    interface MedicineRequestReviewListener {
        fun getRecommendedTemplatesLiveData(): LiveData<JSONArray>

        fun getConsultationDetailLiveData(): LiveData<ConsultationDetail>

        fun onMedicineTemplatesSelected(
            consultationId: String,
            templates: List<RecommendedTemplate>
        )

        fun onMedicineRequestSubmitted(
            consultationId: String,
            templates: List<RecommendedTemplate>,
            remarks: String? = null
        )

        fun onCallPatientRequested()

    }

    interface AidaSummaryListener {
        fun onAidaSummary(summary: String)

        fun onAidaEscalationFlag(summary: Boolean)

        fun onAidaAwaitingFlag(summary: Boolean)

        fun onAidaSummaryError(show: Boolean)
    }

    enum class AidaSummaryState {
        NONE, LOADING, ERROR
    }
}
