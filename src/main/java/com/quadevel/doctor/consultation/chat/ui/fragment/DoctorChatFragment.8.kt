package com.quadevel.doctor.consultation.chat.ui.fragment

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.view.ActionMode
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.io.FileUtil
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.DoctorTemplateEditText
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.KeyboardHeightObserver
import com.quadevel.doctor.consultation.chat.media.DoctorChatMediaPolicy
import com.quadevel.doctor.consultation.chat.media.OtherFileCheck
import com.quadevel.doctor.consultation.chat.ui.compose.DoctorVoiceNoteInputController
import com.quadevel.doctor.consultation.chat.ui.dialogs.FilePickerDialog
import com.quadevel.doctor.consultation.chat.ui.viewmodel.AirBenderFeedbackSubmissionState
import com.quadevel.doctor.consultation.chat.ui.viewmodel.AirBenderViewModel
import com.quadevel.doctor.consultation.network.model.AudioVideoSupportConfig
import com.quadevel.doctor.consultation.util.DialogUtils
import com.quadevel.madura.chat.messagetypes.aidaassessmentstatus.AidaAssessmentStatusMimeType
import com.quadevel.madura.chat.messagetypes.call.CallEndMimeType
import com.quadevel.madura.chat.messagetypes.call.CallStartMimeType
import com.quadevel.madura.chat.messagetypes.consultationcomplete.ConsultationCompleteMimeType
import com.quadevel.madura.core.chat.data.models.ChatCustomContent
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatType
import com.quadevel.madura.ui.chat.media.VoiceNoteViewModel
import com.quadevel.madura.ui.chat.ui.activity.VideoPreviewActivity
import com.quadevel.madura.ui.chat.ui.activity.VideoSource
import com.quadevel.madura.ui.chat.ui.fragment.ChatFragment
import com.quadevel.teleconsultation.data.model.ConsultationConfigurationApi
import com.quadevel.transporter.LogLevel
import com.quadevel.transporter.errorevent.TransporterInstance
import java.io.File
import org.json.JSONException
import timber.log.Timber

class DoctorChatFragment : ChatFragment(),
    ActionMode.Callback,
    FilePickerDialog.ActionAttachmentListener,
    ConfirmationDialogFragment.Callback,
    KeyboardHeightObserver,
    ChatFragment.OnParentInitialized {

    private var isHistory: Boolean = false
    private var isVoiceVideoEnabled: Boolean = false
    private var voiceNoteViewModel: VoiceNoteViewModel? = null
    private var voiceNoteInput: DoctorVoiceNoteInputController? = null
    private var sharedPreferences: SharedPreferenceUtils? = null
    private lateinit var audioVideoSupportConfigProvider: () -> AudioVideoSupportConfig
    private lateinit var etFieldMessage: DoctorTemplateEditText
    /**
     * This is re-read from the provider on every access, so callers always see the provider's
     * current value.
     */
    private val audioVideoSupportConfig: AudioVideoSupportConfig
        get() = audioVideoSupportConfigProvider()

    private lateinit var amendClinicalProceduresConfigDelegate:
        Lazy<ConsultationConfigurationApi.ApiAmendClinicalProceduresConfig>

    private val amendClinicalProceduresConfig:
        ConsultationConfigurationApi.ApiAmendClinicalProceduresConfig
        get() = amendClinicalProceduresConfigDelegate.value
    private var patientStatus: String? = null
    private lateinit var layoutTakeOver: LinearLayout
    private var consultationId: String? = null

    private var showSheet = mutableStateOf(false)
    private lateinit var airBenderViewModelDelegate: Lazy<AirBenderViewModel>
    private val airBenderViewModel: AirBenderViewModel
        get() = airBenderViewModelDelegate.value

    private var consultationStatus: String = ""
    private var layoutAidaFeedback: LinearLayout? = null
    private var isAirBenderFeedbackSubmitted: Boolean = false

    private var giveAIFeedbackButton: Button? = null
    private lateinit var voiceNoteHost: DoctorVoiceNoteInputController.Host

    private lateinit var videoPreviewLauncher: ActivityResultLauncher<Intent>

    /**
     * The voice-note controller is created only while media is allowed. Once it exists it is never
     * removed, so later calls just switch its gate and push the current max duration.
     */
    private fun updateVoiceNoteState() {
        isVoiceVideoEnabled = isMediaAllowed()
        if (isVoiceVideoEnabled) {
            initVoiceNoteInput()
        }
        voiceNoteViewModel?.setMaxDuration(audioVideoSupportConfig.voiceNoteMaxDuration)
        voiceNoteInput?.setGateOn(isVoiceVideoEnabled)
    }

    private lateinit var dummyClickHandlerLayout: FrameLayout

    private var registerForActivityResultGallery: ActivityResultLauncher<Intent>? = null
    private var registerForActivityResultPdf: ActivityResultLauncher<Intent>? = null
    private var registerForActivityResultChatPhoto: ActivityResultLauncher<Intent>? = null

    private fun showDialogOnClick(view: View) {
        DialogUtils.showConfirmationDialog(this, 1001, this)
    }

    private fun registerActivityResultLaunchers() {
        registerForActivityResultGallery = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                handlePickedFile(result.data)
            }
        }
        registerForActivityResultPdf = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Result data that is null shows an error. On success the dummy click layout is
                // hidden.
                result.data?.run {
                    this@DoctorChatFragment.handlePickedDocument(this, arrayListOf())
                    dummyClickHandlerLayout.visibility = View.GONE
                } ?: showErrorSnackBar(getString(R.string.chat_error_failed_open_file))
            }
        }
        registerForActivityResultChatPhoto = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.run {
                    this@DoctorChatFragment.handlePickedImage(
                        Uri.parse(getStringExtra("image_uri")),
                        getStringExtra("image_caption")
                    )
                } ?: showErrorSnackBar(getString(R.string.chat_error_failed_open_picture))
            }
        }
    }

    private fun markPmiShown() {
        context?.applicationContext?.run {
            // The key is per consultation. A null consultationId produces the key "pmi_shownnull".
            getSharedPreferences("pmi_shown", Context.MODE_PRIVATE)
                ?.edit()
                ?.putBoolean("pmi_shown$consultationId", true)
                ?.apply()
        }
    }

    private fun initVoiceNoteInput() {
        // Guards against building a second controller, which would also register a second back
        // callback. etFieldMessage must be set first because the controller is seeded with its
        // text.
        if (voiceNoteInput != null || !::etFieldMessage.isInitialized) return

        // Any missing view returns silently and leaves voiceNoteInput null, so the next
        // updateVoiceNoteState call tries again.
        val parent = view ?: return
        val inputFieldContainer: View = parent.findViewById(R.id.input_field_container) ?: return
        val micView: ComposeView = parent.findViewById(R.id.voice_note_mic) ?: return
        val composerView: ComposeView = parent.findViewById(R.id.voice_note_composer) ?: return

        // The ViewModel is scoped to the activity. ViewModelProvider uses the factory only when no
        // instance exists yet, so the initial max duration may be stale. updateVoiceNoteState
        // corrects it with setMaxDuration.
        val voiceViewModel = ViewModelProvider(
            requireActivity(),
            VoiceNoteViewModel.Factory(requireContext(), audioVideoSupportConfig.voiceNoteMaxDuration)
        )[VoiceNoteViewModel::class.java]

        val controller = DoctorVoiceNoteInputController(
            inputFieldContainer,
            sendButton,
            micView,
            composerView,
            voiceViewModel,
            voiceNoteHost
        )
        controller.setText(etFieldMessage.text)
        controller.onMicHoldChanged(isCommunicationModeActive)
        controller.bindLifecycle(viewLifecycleOwner)
        // The back callback is tied to viewLifecycleOwner, so it is dropped automatically when the
        // fragment's view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            controller.backCallback
        )

        // These are assigned only after every lookup succeeded, so an early return above never
        // leaves a half-built controller stored.
        voiceNoteViewModel = voiceViewModel
        voiceNoteInput = controller
    }

    private fun setTakeOverVisibility(isEligible: Boolean) {
        // Reading an uninitialised lateinit property would throw. When the layout is not set yet,
        // an error event is logged instead and visibility is left unchanged.
        if (::layoutTakeOver.isInitialized) {
            layoutTakeOver.visibility = if (isEligible) View.VISIBLE else View.GONE
            return
        }
        TransporterInstance.logGenericEvent(
            TAG,
            "layoutTakeOver-Initialise",
            "Is layoutTakeOver initialised - ${::layoutTakeOver.isInitialized} " +
                "for consultation id - $consultationId and called from history is $isHistory",
            LogLevel.ERROR
        )
    }

    private fun handlePickedDocument(
        data: Intent,
        documentPaths: List<String>
    ) {
        // Get the Uri of the selected file

        var documentPaths = documentPaths
        // A null Uri (the !! on data.data) or a failed copy lands in the catch. The caller's list
        // is then kept, so an empty list means nothing is sent.
        try {
            documentPaths = listOf(
                FileUtil.getFileFromUri(
                    requireActivity(),
                    data.data!!
                ).absolutePath
            )
        } catch (e: Exception) {
            Timber.Forest.c("Crash in ChatFragment when trying to add document $e")
            e.printStackTrace()
        }

        if (documentPaths.isNotEmpty()) {

            // Get the file instance
            val file = File(documentPaths[0])
            // A previewable video goes to the preview screen instead of being sent. The return
            // keeps it from also going through the file check below.
            if (isMediaAllowed() &&
                DoctorChatMediaPolicy.isSupportedVideoExtension(file.extension, audioVideoSupportConfig) &&
                DoctorChatMediaPolicy.isPreviewVideoExtension(file.extension)
            ) {
                openVideoPreview(file)
                return
            }
            when (val check = DoctorChatMediaPolicy.checkFileSupport(file, audioVideoSupportConfig, "application/pdf", isMediaAllowed())) {
                OtherFileCheck.Accepted -> { sendFile(file) }
                OtherFileCheck.UnsupportedType -> {
                    Toast.makeText(activity, R.string.invalid_file_type, Toast.LENGTH_SHORT).show()
                }
                is OtherFileCheck.TooLarge -> {
                    Toast.makeText(activity, getString(R.string.max_file_upload, check.maxSize), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun openVideoPreview(file: File) {
        // With no context the copied file is deleted and no preview is launched.
        val context = context ?: run { file.delete(); return }
        videoPreviewLauncher.launch(
            VideoPreviewActivity.createIntent(
                context,
                file.absolutePath,
                VideoSource.GALLERY,
                audioVideoSupportConfig.maxVideoDuration,
                audioVideoSupportConfig.maxVideoSize,
                true
            )
        )
    }

    private fun shouldDisplayMessage(message: ChatMessage): Boolean {
        try {
            // A custom message whose content is not ChatCustomContent fails the cast. The
            // exception is caught and the message is shown, because unknown cases default to true.
            if (message.messageType == ChatType.CUSTOM) {
                when ((message.messageContent as ChatCustomContent).mimeType) {
                    ConsultationCompleteMimeType.mimeType -> return true
                    CallEndMimeType.mimeType -> return shouldShowCallEndMessage(message)
                    // Call-start events are never shown. Call-end visibility depends on the
                    // message.
                    CallStartMimeType.mimeType -> return false
                    AidaAssessmentStatusMimeType.mimeType -> {
                        // This has a side effect: displaying an assessment status also handles it.
                        handleAidaStatusMessage(message)
                        return true
                    }
                }
            }
        } catch (e: JSONException) {
            Timber.Forest.c("Exception occurred: $e")
        } catch (e: Exception) {
            Timber.Forest.c("Exception occurred: $e")
        }
        return true
    }

    private fun observeAirBenderFeedback() {
        airBenderViewModel.feedbackSubmissionState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is AirBenderFeedbackSubmissionState.Success -> {
                    handleFeedbackSubmissionResult(isHistory, true)
                    layoutAidaFeedback?.visibility = View.GONE
                    giveAIFeedbackButton?.visibility = View.GONE
                }

                is AirBenderFeedbackSubmissionState.Error -> {
                    handleFeedbackSubmissionResult(isHistory, false)
                }
                AirBenderFeedbackSubmissionState.Failed -> {
                    handleFeedbackSubmissionResult(isHistory, false)
                }
            }
        }
    }

    private fun updateAidaFeedbackVisibility(isAIEligible: Boolean?) {
        if (isAIEligible == true) {
            val isCompleted = consultationStatus.isNotEmpty() &&
                (consultationStatus == COMPLETED || consultationStatus == CLOSED)

            // The AI feedback UI and the hidden input panel apply only to completed or closed
            // consultations.
            if (!isCompleted) return

            messageInputPanel?.visibility = View.GONE
            setTakeOverVisibility(false)

            // The feedback prompt shows only when the button exists and no feedback has been
            // submitted. Otherwise both views are hidden.
            if (giveAIFeedbackButton != null && !isAirBenderFeedbackSubmitted) {
                layoutAidaFeedback?.visibility = View.VISIBLE
                giveAIFeedbackButton?.visibility = View.VISIBLE
            } else {
                layoutAidaFeedback?.visibility = View.GONE
                giveAIFeedbackButton?.visibility = View.GONE
            }
        }
    }

    private fun initFromArguments() {
        arguments?.let {
            // Missing keys default to false and null, which leads to the active-consultation
            // setup.
            isHistory = requireArguments().getBoolean(IS_HISTORY)
            patientStatus = requireArguments().getString(PATIENT_STATUS_KEY)
        }
        // History views and blocked patients both get the read-only setup, after the input state
        // is cleared.
        if (isHistory || BLOCKED == patientStatus) {
            resetInputState()
            setupReadOnlyConsultation()
        } else {
            setupActiveConsultation()
        }
    }

    private fun registerNsfwConsentListener() {
        // The listener is bound to viewLifecycleOwner and only receives results posted to
        // childFragmentManager under this key.
        childFragmentManager.setFragmentResultListener("nsfw_video_consent", viewLifecycleOwner) { _, bundle ->
            handleNsfwConsentResult(
                bundle.getString("url"),
                bundle.getBoolean("view")
            )
        }
    }

    private fun registerMealPlanDownloadReceiver(
        requireActivity: Activity,
        downloadManager: DownloadManager,
        downloadId: Long,
        currentFileName: String
    ) {
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver. It is
        // registered on the activity, not the fragment.
        ContextCompat.registerReceiver(
            requireActivity,
            MealPlanDownloadReceiver(
                downloadId,
                downloadManager,
                currentFileName
            ),
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    private fun setupClickListeners() {
        // registerForActivityResult has to be called before the fragment reaches STARTED, so this
        // setup must run early.
        registerActivityResultLaunchers()
        sendButton.setOnClickListener { forwardTakeOverClick(it) }
        dummyClickHandlerLayout.setOnClickListener { forwardTemplateClick(it) }
        giveAIFeedbackButton?.setOnClickListener {
            showSheet.value = true
        }
    }

    private fun processLastMessage() {
        if (
            loadMoreProgressBar.visibility == View.GONE &&
            chatAdapter?.itemCount != null &&
            chatAdapter?.itemCount!! > 0
        ) {
            // This reads the last adapter item. For example, an itemCount of 20 reads index 19.
            val lastMessage: ChatMessage? = chatAdapter?.data?.get(chatAdapter?.itemCount!! - 1)
            lastMessage?.run {
                // An id of -1 or a positive previousMessageId triggers loading of older messages.
                if (id == -1L || previousMessageId > 0L) {
                    loadOlderMessagesThan(this)
                }
            }
        }
    }

    companion object {
        internal const val CLOSED = "closed"
        internal const val IS_HISTORY: String = "IS_HISTORY"

        internal const val PATIENT_STATUS_KEY: String = "patient_status"
        internal const val BLOCKED: String = "blocked"

        internal const val COMPLETED: String = "completed"
    }
}
