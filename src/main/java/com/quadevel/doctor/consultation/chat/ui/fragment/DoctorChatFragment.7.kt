package com.quadevel.doctor.consultation.chat.ui.fragment

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import com.quanevex.common.utils.DFMUtils
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.analytics.trackCallCompleted
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.Category
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.DoctorTemplateEditText
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.DoctorTemplatePanel
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.KeyboardHeightObserver
import com.quadevel.doctor.consultation.chat.media.DoctorChatMediaPolicy
import com.quadevel.doctor.consultation.chat.ui.dialogs.FilePickerDialog
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailFragment
import com.quadevel.doctor.consultation.getDfmModuleName
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.madura.chat.messagetypes.aidaassessmentstatus.AidaAssessmentStatusMimeType
import com.quadevel.madura.chat.messagetypes.consultationcomplete.ConsultationCompleteMimeType
import com.quadevel.madura.chat.messagetypes.consultationsummary.ConsultationSummaryMimeType
import com.quadevel.madura.chat.messagetypes.form.FormRecapMimeType
import com.quadevel.madura.chat.messagetypes.toAidaAssessmentStatusPayload
import com.quadevel.madura.chat.messagetypes.toCallPayload
import com.quadevel.madura.core.chat.data.models.ChatCustomContent
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatType
import com.quadevel.madura.core.chat.utils.isSentBy
import com.quadevel.madura.ui.chat.ui.fragment.ChatFragment
import com.quadevel.madura.ui.chat.utils.ChatUIConfig
import org.json.JSONArray
import timber.log.Timber
import java.io.File

class DoctorChatFragment : ChatFragment(),
    ActionMode.Callback,
    FilePickerDialog.ActionAttachmentListener,
    ConfirmationDialogFragment.Callback,
    KeyboardHeightObserver,
    ChatFragment.OnParentInitialized {

    /**
     * Call requests reach the parent only when it implements this interface.
     */
    interface MedicineRequestReviewListener {
        fun onMedicineTemplatesSelected(
            consultationId: String,
            templates: List<RecommendedTemplate>
        )

        fun onMedicineRequestSubmitted(
            consultationId: String,
            templates: List<RecommendedTemplate>,
            notes: String?
        )

        fun getConsultationDetailLiveData(): LiveData<ConsultationDetail?>

        fun onCallPatientRequested()

        fun getRecommendedTemplatesLiveData(): LiveData<JSONArray>
    }

    /**
     * The parent fragment must implement this; handleAidaStatusMessage casts to it without a
     * check.
     */
    interface AidaSummaryListener {
        fun onAidaSummary(summary: String)

        fun onAidaEscalationFlag(isEscalation: Boolean)

        fun onAidaSummaryError(isError: Boolean)

        fun onAidaAwaitingFlag(isAwaiting: Boolean)
    }

    // View whose height follows the keyboard height
    private lateinit var mKeyBoardHeight: View

    // Disabled input panel
    private var disabledInputPanel: ViewGroup? = null

    // Bottom panel
    private var mBottomPanel: DoctorTemplatePanel? = null

    // When true, the gallery picker accepts more media types than images
    private var isVoiceVideoEnabled: Boolean = false

    private lateinit var etFieldMessage: DoctorTemplateEditText

    private var consultationType: String = ""

    private var consultationId: String? = null

    private var isHealthQuestionnaireStatus: Boolean = false

    // Set while waiting for the patient to complete the health questionnaire
    private var isAwaitingHealthQuestionnaire: Boolean = false

    private lateinit var parentView: View

    private var registerForActivityResultPdf: ActivityResultLauncher<Intent>? = null

    private var registerForActivityResultGallery: ActivityResultLauncher<Intent>? = null

    private lateinit var stickyReviewImage: ImageView

    private lateinit var templateIcon: LinearLayout
    private lateinit var layoutTakeOver: LinearLayout
    private var feedbackComposeView: ComposeView? = null
    private var giveAIFeedbackButton: Button? = null
    private var aidaAssessmentStatus: String? = null
    private var medicalInfoComposeView: ComposeView? = null

    private var layoutAidaFeedback: LinearLayout? = null

    private var buttonTakeOver: Button? = null

    private var buttonTakeOverParent: LinearLayout? = null

    private var bottomAidaLayout: LinearLayout? = null

    private var tvChatRestrictionMessage: AppCompatTextView? = null


    private var isAudioClicked = false
    private var isVideoClicked = false

    private fun bindViews(view: View) {
        etFieldMessage = view.findViewById(R.id.field_message)
        disabledInputPanel = view.findViewById(R.id.disabled_input_panel)
        parentView = view.findViewById(R.id.rootView)

        templateIcon = view.findViewById(R.id.template_wrapper)
        mKeyBoardHeight = view.findViewById(R.id.emoji_keyboard)
        feedbackComposeView = view.findViewById(R.id.compose_view)
        medicalInfoComposeView = view.findViewById(R.id.medical_info_compose_view)
        giveAIFeedbackButton = view.findViewById(R.id.aida_feedback_btn)
        layoutTakeOver = view.findViewById(R.id.takeoverLayout)
        bottomAidaLayout = view.findViewById(R.id.bottomAidaLayout)
        layoutAidaFeedback = view.findViewById(R.id.feedback_layout)
        buttonTakeOverParent = view.findViewById(R.id.ll_cta_takeover_parent)
        buttonTakeOver = view.findViewById(R.id.cta_takeover)
        tvChatRestrictionMessage = view.findViewById(R.id.tvChatRestrictionMessage)
    }

    /**
     * Returns true if every message in the batch is a text, link or reply message.
     */
    private fun isTextOnlyBatch(messageList: List<ChatMessage>): Boolean {
        // An empty batch counts as text-only.
        return messageList.all {
            it.messageType == ChatType.TEXT ||
                it.messageType == ChatType.LINK ||
                it.messageType == ChatType.REPLY
        }
    }

    private fun forwardTemplateClick(fragment: DoctorChatFragment, view: View) {
        fragment.refreshState()
    }

    private fun forwardTakeOverClick(fragment: DoctorChatFragment, view: View) {
        fragment.sendMessage()
    }

    private fun ignoreClick(view: View) {}

    private fun handleActivityResult(fragment: DoctorChatFragment, result: ActivityResult) {
        fragment.handleVideoPreviewResult(result.resultCode, result.data)
    }

    private fun dfmCallPatient(){
        DFMUtils.logMessage(TAG, getDfmModuleName(),
            "dfmCallPatient() , isAudioClicked : $isAudioClicked , isVideoClicked : $isVideoClicked,  " +
                "IsMedicineRequestReviewListener : ${parentFragment is MedicineRequestReviewListener}")
        // The parent is told only after an audio or video click; the install-failure messages are
        // removed either way.
        if ((isAudioClicked || isVideoClicked) && (parentFragment is MedicineRequestReviewListener)) {
                (parentFragment as MedicineRequestReviewListener).onCallPatientRequested()
        }
        removeCallInstallFailMessages()
    }

    private fun updateStickyReviewIcon(isAidaSummaryReady: Boolean?) {
        // False or null shows the prescription icon.
        if (isAidaSummaryReady == true) {
            stickyReviewImage.setImageDrawable(
                ContextCompat.getDrawable(
                    ChatUIConfig.getAppContext(),
                    R.drawable.ic_aida_suggestion_documents
                )
            )
        } else {
            stickyReviewImage.setImageDrawable(
                ContextCompat.getDrawable(
                    ChatUIConfig.getAppContext(),
                    R.drawable.ic_digital_prescription
                )
            )
        }
    }

    /**
     * May be null; callers treat only true as enabled.
     */
    private fun isChatFlagEnabled(): Boolean? {
        return DoctorConsultationConfig.requireInstance().airbenderConfig.isChatFlagEnabled
    }

    /**
     * Opens the gallery picker. When voice/video is enabled any accepted media type can be picked,
     * otherwise only images.
     * */
    private fun launchGalleryPicker() {
        val intent = Intent()
        intent.action = Intent.ACTION_GET_CONTENT
        if (isVoiceVideoEnabled) {
            // The broad type is needed so EXTRA_MIME_TYPES can list several types.
            intent.type = "*/*"
            intent.putExtra(
                Intent.EXTRA_MIME_TYPES,
                DoctorChatMediaPolicy.getAcceptedMimeTypes(true)
            )
        } else {
            intent.type = "image/*"
        }
        // Nothing opens if the launcher was never registered.
        registerForActivityResultGallery?.launch(intent)
    }

    private fun setKeyboardHeight(height: Int) {
        Log.i(TAG, "setKeyBoardHeight $height")
        // The cast throws unless this view sits in a LinearLayout.
        val emojiCombinedHeight = mKeyBoardHeight.layoutParams as LinearLayout.LayoutParams
        // The panel never gets shorter than the template keyboard; e.g. a keyboard of 300 with a
        // template height of 600 gives 600, and 0 (keyboard hidden) also gives 600.
        emojiCombinedHeight.height = height.coerceAtLeast(getTemplateKeyboardHeight())
        mKeyBoardHeight.requestLayout()
        val logs = "maximum height set is ${emojiCombinedHeight.height}"
        Timber.d(TAG, logs)
    }

    /*
    method to download pdf file
     */
    private fun downloadDocument(activity: Activity, url: String, fileName: String) {
        try {
            // Characters not allowed in file names (/ \ : * ? " < > |) become underscores, e.g.
            // "plan/week:1.pdf" becomes "plan_week_1.pdf"; a name of only spaces trims to empty
            // and takes the default.
            var cleanFileName = fileName.replace(Regex("[/\\\\:*?\"<>|]"), "_").trim()
            if (cleanFileName.isEmpty()) {
                cleanFileName = "meal_plan.pdf"
            }

            val externalFilesDir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            // Check if the directory is accessible
            if (externalFilesDir == null) {
                // getExternalFilesDir returns null when shared storage is not available.
                val errorMessage = activity.getString(com.quadevel.androidcommons.R.string.failed_to_download_document)
                showErrorSnackBar(errorMessage)
                return
            }

            val destinationFile = File(externalFilesDir, cleanFileName)

            // Delete existing file to avoid duplicates or write errors
            if (destinationFile.exists()) {
                destinationFile.delete()
            }

            // DownloadManager.Request rejects URLs that are not http or https with
            // IllegalArgumentException, which the catch below turns into the error snackbar.
            val request = DownloadManager.Request(Uri.parse(url))
            request.setTitle(cleanFileName)
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            request.setDestinationUri(Uri.fromFile(destinationFile))
            request.setMimeType("application/pdf")
            val downloadManager =
                activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

            val downloadId = downloadManager.enqueue(request)
            // The receiver gets the cleaned name so it refers to the file actually written.
            registerMealPlanDownloadReceiver(activity, downloadManager, downloadId, cleanFileName)
        } catch (e: Exception) {
            val errorMessage = activity.getString(com.quadevel.androidcommons.R.string.failed_to_download_document)
            showErrorSnackBar(errorMessage)
        }
    }

    private fun createTemplatePanel(categories: MutableList<Category>) {
        // With no activity attached the panel is not created and mBottomPanel keeps its previous
        // value.
        if (activity != null) {
            mBottomPanel =
                DoctorTemplatePanel(
                    activity as AppCompatActivity,
                    categories,
                    childFragmentManager,
                    consultationId
                )
        }
    }

    private fun enableCallAndTextbox() {
        // Non-online consultations are left unchanged.
        if (consultationType == "online") {
            // Both flags are cleared first, so later patient texts no longer pass the awaiting
            // check in handleIncomingMessage and this runs once per wait.
            isHealthQuestionnaireStatus = false
            isAwaitingHealthQuestionnaire = false
            hideDisabledInputPanel()
            enableInputPanel()
            (parentFragment as? ConsultationDetailFragment)?.updateActivityState()
            (parentFragment as? ConsultationDetailFragment)?.setHealthQuestionnaireStatus(false)

            Timber.d(
                "[DoctorDocumentJourney] Screen: DoctorChatFragment | Caller: enableCallAndTextbox | " +
                    "Triggering consultation detail refresh (patient accepted HQ or text received) | consultationId=$consultationId"
            )
            (parentFragment as? ConsultationDetailFragment)?.fetchConsultationDetailForPatient()
        }
    }

    private fun shouldShowCallEndMessage(message: ChatMessage): Boolean {
        val callPayload = message.toCallPayload()
        // Tracking runs for every call-end message, even when the result is false.
        trackCallCompleted(callPayload.callType, callPayload.callDuration)
        // If call was actually connected then its never a missed call
        if (callPayload.callDuration > 0 && message.isSentBy(chatAccount!!.user)) {
            return true
        }

        val disconnectReason = callPayload.disconnectReason
        // Display missed call message only on the receiver side
        // In case of missed/unanswered call disconnect reason has values 'TIMEOUT'/'CANCELLED'
        val isMissedCall =
            if (TextUtils.isEmpty(disconnectReason)) {
                false
            } else {
                (
                    "TIMEOUT".equals(disconnectReason, ignoreCase = true) ||
                        "CANCELLED".equals(disconnectReason, ignoreCase = true)
                    )
            }
        Timber.d("showCallEndMessage  isMissedCall $isMissedCall")

        val callUserId = callPayload.userId
        val chatAccountUserId = chatAccount?.user?.id
        // Shown only when both ids are non-empty, the call's user differs from this account (case
        // ignored), the call was missed and this account sent the message; e.g. call userId "P1",
        // account "D1", reason "TIMEOUT", sent by D1 gives true.
        if (!TextUtils.isEmpty(callUserId) && !TextUtils.isEmpty(chatAccountUserId) &&
            !callUserId.equals(chatAccountUserId, ignoreCase = true) && isMissedCall &&
            message.isSentBy(chatAccount!!.user)
        ) {
            return true
        }

        return false
    }

    private fun handleAidaStatusMessage(message: ChatMessage) {
        val payload = message.toAidaAssessmentStatusPayload()
        aidaAssessmentStatus = payload.status
        val aidaStatus = payload.status
        // Only the summary callback is skipped on a null status; the casts below throw unless the
        // parent implements AidaSummaryListener.
        if (aidaStatus != null) {
            (parentFragment as AidaSummaryListener).onAidaSummary(aidaStatus)
        }
        updateAidaStatusMessage(payload.status, payload.subStatus)
        updateAidaStatusViews(payload.status)
        (parentFragment as AidaSummaryListener).onAidaAwaitingFlag(
            payload.consultationProfileMismatch == true
        )

        // A null status compares false here, and the match is case-sensitive.
        if (payload.status.equals("terminated")) {
            (parentFragment as AidaSummaryListener).onAidaSummaryError(false)
        }
        Timber.d("AidaCustomMimeTypeReceived with escalationReason -> ${payload.escalationReason}}")
    }

    private fun updateTakeOverVisibility() {
        if (!isConsultationClosed()) {
            chatInputView?.visibility = View.VISIBLE
            // The takeover view stays hidden in both branches; a closed consultation also hides
            // chat input and the AIDA layout.
            setTakeOverVisibility(false)
        } else {
            chatInputView?.visibility = View.GONE
            setTakeOverVisibility(false)
            hideAidaBottomLayout()
        }
        // Runs after the visibility changes so the input state reflects them.
        updateInputState()
    }

    private fun isLocalFileForMessage(message: ChatMessage, file: File): Boolean {
        // False when there is no chat service protocol or no local path stored for the message id;
        // paths are compared as absolute strings.
        return ChatUIConfig.getChatServiceProtocol()?.getLocalPath(message.id)?.let {
            it.absolutePath == file.absolutePath
        } ?: false
    }

    private fun handleIncomingMessage(message: ChatMessage) {
        Timber.tag("hq_status").d(
            "new message received of type ${message.messageType} - awaiting health questionnaire -  $isAwaitingHealthQuestionnaire"
        )
        // A text from the patient while awaiting the health questionnaire enables calls and the input field
        if (message.messageType == ChatType.TEXT && isAwaitingHealthQuestionnaire && !message.isSentBy(
                chatAccount?.user
            )
        ) {
            Timber.tag("hq_status").d("new patient text received - health questionnaire done, enabling calls")
            enableCallAndTextbox()
        }
        val nestedCustomField = (message.chatContent as? ChatCustomContent)?.mimeType
        when (nestedCustomField) {
            // Completion disables input, hides AIDA views, marks the view model completed and
            // clears the parent's questionnaire status.
            ConsultationCompleteMimeType.getMimeType() -> {
                disableChatInput()
                hideAidaResponse()
                hideAidaSummaryViews()
                airBenderViewModel.setConsultationCompleted(true)
                (parentFragment as? ConsultationDetailFragment)?.setHealthQuestionnaireStatus(false)
            }

            FormRecapMimeType.getMimeType() -> {
                Timber.tag("hq_status").d("enabled input panel after receiving form recap")
                enableCallAndTextbox()
            }

            AidaAssessmentStatusMimeType.getMimeType() -> {
                handleAidaSummaryMessage(message)
            }

            ConsultationSummaryMimeType.getMimeType() -> {
                // A null chat flag counts as disabled.
                if (isChatFlagEnabled() == true && consultationType == "online") {
                    hideAidaBottomLayout()
                    hideAidaSummaryError()
                }
            }
        }
    }

    private fun launchPdfPicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        // Document consultation types accept the configured MIME list; all others accept PDF only.
        if (getAudioVideoSupportConfig().documentConsultationTypes.contains(consultationType)) {
            intent.type = "*/*"
            intent.putExtra(
                Intent.EXTRA_MIME_TYPES,
                getAudioVideoSupportConfig().documentMimeTypes.toTypedArray()
            )
        } else {
            intent.type = "application/pdf"
        }

        // Limits the picker to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // Lets the receiving side read the returned URI.
        intent.flags = intent.flags or Intent.FLAG_GRANT_READ_URI_PERMISSION
        registerForActivityResultPdf?.launch(intent)
    }
}
