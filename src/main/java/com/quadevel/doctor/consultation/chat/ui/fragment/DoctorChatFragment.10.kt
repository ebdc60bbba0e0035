package com.quadevel.doctor.consultation.chat.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.AppCompatTextView
import com.quanevex.common.utils.DFMUtils
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.consultationTag
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.KeyboardHeightObserver
import com.quadevel.doctor.consultation.chat.ui.dialogs.FilePickerDialog
import com.quadevel.doctor.consultation.chat.util.Util
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailFragment
import com.quadevel.doctor.consultation.detail.presentation.HistoryConsultationDetailFragment
import com.quadevel.doctor.consultation.summary.presentation.ReviseDocumentActivity
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.PvtPracticeConsultationFee
import com.quadevel.eprescription.network.model.formatDate
import com.quadevel.madura.chat.messagetypes.MimeTypeManager
import com.quadevel.madura.chat.messagetypes.MimeTypeMessageHelper
import com.quadevel.madura.chat.messagetypes.consultationcomplete.ConsultationCompletePayload
import com.quadevel.madura.chat.messagetypes.pvtpractice.PvtPracticeConsultationFeeMimeType
import com.quadevel.madura.chat.messagetypes.pvtpractice.PvtPracticeConsultationFeePayload
import com.quadevel.madura.core.chat.data.models.ChatCustomContent
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatRoomMember
import com.quadevel.madura.core.chat.utils.ChatMessageHelper
import com.quadevel.madura.ui.R
import com.quadevel.madura.ui.chat.media.ChatMediaLimitHit
import com.quadevel.madura.ui.chat.media.showLimitDialog
import com.quadevel.madura.ui.chat.ui.fragment.ChatFragment
import com.quadevel.madura.ui.chat.utils.GalleryVideoResult
import org.json.JSONObject
import timber.log.Timber

class DoctorChatFragment :
    ChatFragment(),
    ActionMode.Callback,
    FilePickerDialog.ActionAttachmentListener,
    ConfirmationDialogFragment.Callback,
    KeyboardHeightObserver,
    ChatFragment.OnParentInitialized {
    private var blockPn: Boolean = false

    private var consultationDetails: ConsultationDetail? = null

    private var consultationId: String? = null

    private var externalId: String? = null

    private var isAwaitingHealthQuestionnaire: Boolean = false

    private var isHistory: Boolean = false

    private var roomId: String? = null

    private var roomMembers: HashMap<String, ChatRoomMember>? = null

    private var sharedPreferences: SharedPreferenceUtils? = null

    private lateinit var templateIcon: LinearLayout

    private var tvChatRestrictionMessage: AppCompatTextView? = null

    private var consultationType: String = ""

    private val recommendationDataMap: MutableMap<RecommendationType, RecommendationData> = hashMapOf()

    private var isAirbenderEnabled: Boolean = false

    override fun findTakeImageLayout(view: View) = null

    private fun getDummyClickHandlerLayout(view: View): FrameLayout =
        view.findViewById(com.quadevel.doctor.consultation.R.id.dummyClickHandlerLayout)

    fun handleGalleryVideoResult(result: GalleryVideoResult) {
        when (result) {
            is GalleryVideoResult.Copied ->
                openVideoPreview(result.file)
            is GalleryVideoResult.TooLarge ->
                showLimitDialog(
                    requireContext(),
                    ChatMediaLimitHit.VideoTooLarge(result.limitMb),
                )
            GalleryVideoResult.Unreadable ->
                showErrorMessage(getString(R.string.video_unreadable))
        }
    }

    fun sendConsultationComplete(consultationId: String) {
        // Nothing is sent when the fragment is detached or when the room or account is missing.
        activity?.run {
            val complete =
                ConsultationCompletePayload().apply {
                    this.consultationId = consultationId
                    // The completion time is the time of sending, not the time the consultation
                    // ended.
                    completeTimestamp = System.currentTimeMillis()
                }

            val completeMessage =
                chatRoom?.let {
                    chatAccount?.let { account ->
                        MimeTypeMessageHelper.buildConsultationCompleteMessage(
                            applicationContext,
                            complete,
                            it.id,
                            account.user,
                            blockPn,
                            consultationType,
                        )
                    }
                }
            completeMessage?.let {
                sendChatMessage(it)
            }
        }
    }

    fun sendCallInfo() {
        DFMUtils.logMessage(
            logTag,
            consultationTag(),
            "sendCallInfo() , roomId : $roomId , chatAccount : $chatAccount and chatAccount user : ${chatAccount?.user}",
        )
        // Sent only when both a chat user and a room id are present. The room id must be numeric
        // for toLong().
        chatAccount?.user?.let { user ->
            roomId?.let {
                sendChatMessage(
                    ChatMessageHelper.createCustomMessage(
                        it.toLong(),
                        "",
                        DFMUtils.H4D_MIME_TYPE,
                        JSONObject(),
                        MimeTypeMessageHelper.getAndroidId(DoctorConsultationConfig.requireInstance().applicationContext),
                        user,
                        false,
                        consultationType,
                    ),
                )
            }
        }
    }

    fun onAwaitingHealthQuestionnaire() {
        Timber.tag("hq_status").a("patient filling medical info form, input panel stays enabled")
        isAwaitingHealthQuestionnaire = true
        if (isAirbenderEnabled) {
            disableTakeOverButton()
        }
        // "!= true" treats both null and false as not shown, so the PMI flag is set only once.
        if (isPmiShown() != true) {
            summaryViewModel.pmiShownLiveData.value = true
            markPmiShown()
        }
        showAidaSummaryLoading()
    }

    fun hideTemplateIcon() {
        templateIcon.visibility = View.GONE
        if (activity?.window != null) {
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
    }

    /**
     * Reuses an existing call-install-fail message (view type 2532) instead of sending a
     * duplicate. Only its delivery status is refreshed from a newly built message. If there are
     * several such rows, each one is updated. A new message is sent only when no row was updated.
     */
    fun sendCallInstallFailMessage() {
        var isExistingCallInstallFailMessage = false
        (0 until (chatAdapter?.itemCount ?: 0)).forEach {
            // 2532 is the view type of the call-install-fail message
            if (chatAdapter?.getItemViewType(it) == 2532) {
                val existingCallInstallFailMessage = chatAdapter!!.messageList.getItem(it)
                val newCallInstallFailMessage = buildChatMessage()
                // The row counts as reused only when the fresh message has a delivery status.
                // Otherwise a new message is still sent below.
                newCallInstallFailMessage?.deliveryStatus?.let { status ->
                    existingCallInstallFailMessage.deliveryStatus = status
                    DFMUtils.startTimeMillis = System.currentTimeMillis()
                    chatAdapter?.updateMessage(existingCallInstallFailMessage)
                    isExistingCallInstallFailMessage = true
                }
            }
        }
        DFMUtils.logMessage(
            logTag,
            consultationTag(),
            "sendCallInstallFailMessage() , isExistingCallInstallFailMessage : $isExistingCallInstallFailMessage and getCallInstallFailMessage : ${buildChatMessage()}",
        )
        if (!isExistingCallInstallFailMessage) {
            buildChatMessage()?.let {
                DFMUtils.startTimeMillis = System.currentTimeMillis()
                sendChatMessage(it)
            }
        }
    }

    private fun updateChatRestrictionVisibility() {
        if (Util.isFeatureEnabled()) {
            val restricted = Util.isConsultationRestricted(consultationDetails)
            tvChatRestrictionMessage?.visibility = if (restricted) View.VISIBLE else View.GONE
            // Input is hidden for restricted consultations and for history. When the feature is
            // off, visibility is left unchanged.
            messageInputPanel?.visibility = if (restricted || isHistory) View.GONE else View.VISIBLE
        }
    }

    fun showMessageInputPanel() {
        if (messageInputPanel != null) {
            messageInputPanel?.visibility = View.VISIBLE
        }
    }

    override fun onKeyboardHeightChanged(heightPx: Int, heightDp: Int) {
        Log.i(logTag, "onKeyboardHeightChanged in pixels: $heightPx")
        val keyboardHeight = SharedPreferenceUtils
            .getInstance(activity)
            .getInt("template_keyboard_height", getTemplateKeyboardHeight())

        // A height of 0 is never stored, so the saved template keyboard height is kept. A write
        // happens only when the height differs from the stored value, which defaults to
        // getTemplateKeyboardHeight().
        if (heightPx != 0 && keyboardHeight != heightPx) {
            setKeyboardHeight(heightPx)
            SharedPreferenceUtils.getInstance(activity).putInt(
                "template_keyboard_height",
                heightPx,
            )
        }
    }

    override fun onActivityResultReceived(result: ActivityResult, requestParentCode: Int) {
        // Request code 1 attaches the photo only on RESULT_OK; a cancelled capture is ignored.
        if (requestParentCode == 1 && result.resultCode == Activity.RESULT_OK) {
            attachCurrentPhoto()
        }
    }

    /**
     * Returns null for any content that is not custom content.
     */
    fun ChatMessage.getMimeTypeOf(): String? =
        if (chatContent is ChatCustomContent) {
            (chatContent as ChatCustomContent).mimeType
        } else {
            null
        }

    fun openReviseDocument(recommendationType: RecommendationType) {
        // Falls back to the current time when there is no maxReviseNoteTime. The format gives an
        // abbreviated weekday, day of month, abbreviated month and 24-hour time.
        val noteTimeMillis =
            consultationDetails?.consultation?.attributes
                ?.maxReviseNoteTime?.toLong() ?: System.currentTimeMillis()
        val noteTime = noteTimeMillis.formatDate("E, dd MMM, HH:mm")
        // The latest revision of the prescription decides the redemption count and status
        val redemptionLeft =
            consultationDetails?.consultation?.consultationNotes?.prescription
                ?.maxByOrNull { it.reviseVersion }?.redemptionLeft ?: 0
        // Without a prescription this is false, because null never equals "not_valid".
        val isNonValid =
            "not_valid" ==
                consultationDetails?.consultation?.consultationNotes?.prescription
                    ?.maxByOrNull { it.reviseVersion }?.status

        // A null intent means no screen is opened.
        ReviseDocumentActivity.createIntent(
            requireActivity(),
            recommendationType,
            consultationId.orEmpty(),
            noteTime,
            redemptionLeft = redemptionLeft,
            isNotValid = isNonValid,
        )?.let { intent ->
            startActivity(intent)
        }
    }

    fun getRevisedVersion(recommendationType: RecommendationType): Int =
        recommendationDataMap[recommendationType]?.revisedVersion ?: 0

    override fun onResult(resultCode: Int, requestParentCode: Int, data: Bundle?) {
        // Request code 1001 reloads the summary only after an OK result and when a consultation id
        // is known.
        if (requestParentCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                consultationId?.let {
                    summaryViewModel.loadSummary(it)
                }
            }
        }
    }

    fun showFeedbackResult(isHistory: Boolean, success: Boolean) {
        // For history, the parent fragment picks its own message. If the parent is not of the
        // expected type, no snackbar appears.
        if (isHistory) {
            (parentFragment as? HistoryConsultationDetailFragment)?.showFeedbackSnackbar(
                success,
            )
        } else {
            val message =
                if (success) {
                    getString(com.quadevel.doctor.consultation.R.string.thanks_for_your_feedback)
                } else {
                    getString(com.quadevel.doctor.consultation.R.string.smtg_went_wrong)
                }
            (parentFragment as? ConsultationDetailFragment)?.showSnackbar(
                success,
                message,
            )
        }
    }

    fun sendPvtPracticeConsultationFee(
        pvtConsultationFee: PvtPracticeConsultationFee,
        consultationId: String,
        conversationId: String,
        paymentId: Long,
    ) {
        // Makes sure the chat view model exists before the message is composed and sent.
        if (!isChatViewModelReady()) {
            createPresenterAndSubscribe()
        }
        val payload =
            PvtPracticeConsultationFeePayload().apply {
                this.consultationId = consultationId
                this.conversationId = conversationId
                this.paymentId = paymentId
                this.externalId = this@DoctorChatFragment.externalId
                consultationFee = pvtConsultationFee.consultationFee
                consultationFeeStatus = pvtConsultationFee.paymentStatus
            }
        val app = DoctorConsultationConfig.requireInstance().applicationContext
        // Without a signed-in chat user the fee message is dropped and nothing is reported.
        if (chatAccount?.user != null) {
            val data =
                MimeTypeManager.getMimeTypeProtocol(
                    PvtPracticeConsultationFeeMimeType.mimeType,
                ).composePayload(
                    payload,
                )
            // conversationId must be numeric; toLong() throws NumberFormatException otherwise.
            val message =
                ChatMessageHelper.createCustomMessage(
                    conversationId.toLong(),
                    "Consultation Fee",
                    PvtPracticeConsultationFeeMimeType.mimeType,
                    data,
                    MimeTypeMessageHelper.getAndroidId(app),
                    chatAccount!!.user,
                    blockPn,
                    consultationType,
                )
            // The same payload builds both the message data and its display JSON, so the two stay
            // consistent.
            message.extras =
                MimeTypeManager
                    .getMimeTypeProtocol(
                        PvtPracticeConsultationFeeMimeType.mimeType,
                    ).composeDisplayJson(
                        payload,
                        app,
                    )
            sendChatMessage(message)
        }
    }

    /**
     * Members are cached on the first call and keyed by user id, so a user listed twice keeps only
     * the last entry. Later calls return the cached ids even if the room's membership has changed.
     */
    fun getRoomMemberIds(): List<String> {
        if (roomMembers != null) {
            // A copy of the keys is returned, so callers cannot change the cache through the list.
            return ArrayList(roomMembers!!.keys)
        }
        roomMembers = HashMap()
        // The first call requires chatRoom and its member list to be set; the non-null assertion
        // throws otherwise.
        val users: List<ChatRoomMember> = chatRoom?.chatRoomMembers!!

        for (member in users) {
            roomMembers!![member.user.id] = member
        }
        return ArrayList(roomMembers!!.keys)
    }

    fun getOrCreateSharedPreferences(): SharedPreferenceUtils {
        // Falls back to the application-context instance when no instance is held.
        return sharedPreferences ?: SharedPreferenceUtils.getInstance(
            DoctorConsultationConfig.requireInstance().applicationContext,
        )
    }
}
