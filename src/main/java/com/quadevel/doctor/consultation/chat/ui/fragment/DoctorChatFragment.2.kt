package com.quadevel.doctor.consultation.chat.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.bottomSheet.AirBenderFeedbackBottomSheet
import com.quadevel.androidcommons.bottomSheet.AirBenderFeedbackBottomSheetData
import com.quadevel.androidcommons.data.remote.model.AIFeedbackDomainModel
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.analytics.trackDoctorFeedbackSubmitted
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.DoctorTemplateEditText
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.DoctorTemplatePanel
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.KeyboardHeightObserver
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.KeyboardHeightProvider
import com.quadevel.doctor.consultation.chat.listeners.ToolbarChangeCallbackListener
import com.quadevel.doctor.consultation.chat.ui.compose.DoctorVoiceNoteInputController
import com.quadevel.doctor.consultation.chat.ui.dialogs.FilePickerDialog
import com.quadevel.doctor.consultation.chat.util.Util
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailFragment
import com.quadevel.doctor.consultation.network.model.AudioVideoSupportConfig
import com.quadevel.doctor.consultation.requireInstance
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationOrderItem
import com.quadevel.madura.chat.messagetypes.toAidaAssessmentStatusPayload
import com.quadevel.madura.core.chat.data.models.ChatMediaMeta
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatMessageDeliveryStatus
import com.quadevel.madura.core.chat.data.models.ChatRoomMember
import com.quadevel.madura.ui.R
import com.quadevel.madura.ui.chat.media.VoiceNoteViewModel
import com.quadevel.madura.ui.chat.ui.fragment.ChatFragment
import com.quadevel.madura.ui.chat.utils.isChatPermissionGranted
import kotlinx.coroutines.Job
import org.json.JSONException
import java.io.File

/**
 * Doctor-side chat screen built on ChatFragment. It also serves as the callback target for action
 * mode, file picking, confirmation dialogs, keyboard height changes and parent initialization.
 */
class DoctorChatFragment : ChatFragment(), ActionMode.Callback,
    FilePickerDialog.ActionAttachmentListener, ConfirmationDialogFragment.Callback,
    KeyboardHeightObserver, ChatFragment.OnParentInitialized {

    private lateinit var parentView: View
    private var chatMessage: ChatMessage? = null
    private var addRequestInitiated = AddRequestTypes.NONE
    private var currentTabVisible: Boolean = false
    private var roomId: String? = null
    private var roomMembers: HashMap<String, ChatRoomMember>? = null

    private var mBottomPanel: DoctorTemplatePanel? = null
    private lateinit var templateIcon: LinearLayout
    private var actionMode: ActionMode? = null
    private var recommendedTemplates: List<RecommendedTemplate>? = null
    private lateinit var mKeyBoardHeight: View
    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    private var isAudioClicked: Boolean = false
    private var isVideoClicked: Boolean = false
    private var disabledInputPanel: ViewGroup? = null
    private var isAwaitingHealthQuestionnaire: Boolean = false
    private var externalId: String? = null
    private var consultationId: String? = null

    private var consRoomDataConsId: String? = null
    private var isVoiceVideoEnabled: Boolean = false

    private var airBenderFeedback: MutableList<String> = ArrayList()


    private var isHistory = false
    private var isHealthQuestionnaireStatus: Boolean = false
    private var isAirBenderFeedbackSubmitted: Boolean = false
    private val recommendationDataMap: MutableMap<RecommendationType, RecommendationData> =
        mutableMapOf()
    private var isTakenOverMedcone: Boolean? = false
    private var ASSESSMENT_KEY: String = "com.quadevel.assessment.medical.info"

    private var doctorNoteMaximumReviseVersionListeners: MutableList<OnMaxVersionUpdatedListener> =
        mutableListOf()
    private var erxMaximumReviseVersionListeners: MutableList<OnMaxVersionUpdatedListener> =
        mutableListOf()
    private var restRecommendationMaximumReviseVersionListeners: MutableList<OnMaxVersionUpdatedListener> =
        mutableListOf()
    private var productRecommendationMaximumReviseVersionListeners: MutableList<OnMaxVersionUpdatedListener> =
        mutableListOf()

    private lateinit var layoutTakeOver: LinearLayout
    private var buttonTakeOver: Button? = null
    private var buttonTakeOverParent: LinearLayout? = null

    private var showSheet: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Built once per fragment instance from DoctorConsultationConfig at construction time.
     */
    private val feedbackConfiguration = DoctorConsultationConfig
        .getAiFeedbackOptions()
        .map { it.toDomainModel() }
    /**
     * Both flags are read once, when the fragment instance is constructed, so later changes in
     * requireInstance() are not seen by this instance.
     */
    private var isAirbenderEnabled = requireInstance().isAirbenderEnabled()
    private var isAirbenderCopilotEnabled = requireInstance().isAirbenderCopilotEnabled()

    /**
     * The map holds the same list objects as the four listener fields, so listeners added to those
     * fields are reached through the map. Reassigning any of those vars would detach it from the
     * map. The lists are declared above, so they are already built when this map is initialized.
     */
    private val maximumReviseVersionListenersMap =
        mapOf(
            RecommendationType.DOCTOR_NOTES to doctorNoteMaximumReviseVersionListeners,
            RecommendationType.PRESCRIPTION to erxMaximumReviseVersionListeners,
            RecommendationType.REST_LETTER to restRecommendationMaximumReviseVersionListeners,
            RecommendationType.PRODUCT_RECOMMENDATION to productRecommendationMaximumReviseVersionListeners
        )


    companion object {
        private val TAG = DoctorChatFragment::class.java.simpleName

        private const val REQUEST_CODE_TAKE_OVER = 1001
        private const val REQUEST_CODE_DELETE = 1002
        const val CALL_INSTALL_KEY = "call_install_key"
        private const val STATUS_CLOSED: String = "closed"
        private const val EXCEPTION_OCCURRED = "Exception occurred: "
        private const val LOG_TAG_CHAT_MESSAGE = "Chat Message"
        const val MIME_TYPE_PDF = "application/pdf"

        const val NOTIFICATION_ID = 101

        /** Delivery states of outgoing messages. */
        private val OUTGOING_STATUSES = setOf(
            ChatMessageDeliveryStatus.FAILED,
            ChatMessageDeliveryStatus.PENDING,
            ChatMessageDeliveryStatus.SENDING
        )

        // A null bundle leaves the fragment with no arguments.
        fun newInstance(bundle: Bundle?): DoctorChatFragment {
            val fragment = DoctorChatFragment()
            fragment.arguments = bundle
            return fragment
        }

        // The option count passed to the sheet always equals the size of the fragment's feedback
        // configuration. Selections are forwarded to submitAirBenderFeedback.
        @Composable
        private fun airBenderFeedbackSheet(fragment: DoctorChatFragment) {
            AirBenderFeedbackBottomSheet(
                showSheet = fragment.showSheet,
                feedbackConfiguration = fragment.feedbackConfiguration,
                feedbackOption = fragment.feedbackConfiguration.size,
                data = AirBenderFeedbackBottomSheetData(
                    title = stringResource(com.quadevel.doctor.consultation.R.string.aida_improve),
                    subtitle = stringResource(com.quadevel.doctor.consultation.R.string.help_aida_improve)
                )
            ) { _, optionSelected, others ->
                fragment.submitAirBenderFeedback(optionSelected, others)
            }
        }

        // Returns an empty string when the item is null, it has no attribute list, or no attribute
        // carries the package_frequency_unit key.
        private fun findPackageFrequencyUnit(item: MiniConsultationOrderItem?): String {
            return item?.attributeList?.find {
                it?.attributeKey == "package_frequency_unit"
            }?.attributeValue.orEmpty()
        }
    }

    private enum class AddRequestTypes {
        NONE,
        ADD_IMAGE,
        ADD_FILE,
        DOWNLOAD_FILE
    }

    private var blockPn: Boolean = false

    private var toolbarChangeCallbackListener: ToolbarChangeCallbackListener? = null
    private var patientStatus: String? = null
    private var pendingConsentMessage: ChatMessage? = null

    private lateinit var dummyClickHandlerLayout: FrameLayout

    // Jobs
    private var showKeyBoardJob: Job? = null

    // Media action components
    private var registerForActivityResultGallery: ActivityResultLauncher<Intent>? = null
    private var registerForActivityResultChatPhoto: ActivityResultLauncher<Intent>? = null
    private var registerForActivityResultPdf: ActivityResultLauncher<Intent>? = null
    private lateinit var listMessage: RecyclerView
    private lateinit var etFieldMessage: DoctorTemplateEditText

    private lateinit var totalItemsRequested: TextView
    private var noNeedToLoadMoreAnyMore = false
    private var layoutManager: LinearLayoutManager? = null
    private lateinit var stickyTextLayout: RelativeLayout
    private lateinit var stickyReviewButton: Button
    private lateinit var stickyReviewImage: ImageView
    private lateinit var stickyAidaStatusText: TextView
    private var giveAIFeedbackButton: Button? = null
    private var layoutAidaFeedback: LinearLayout? = null
    private var bottomAidaLayout: LinearLayout? = null
    private var sharedPreferences: SharedPreferenceUtils? = null
    private var hmoChildAttachListener: RecyclerView.OnChildAttachStateChangeListener? = null
    private var voiceNoteInput: DoctorVoiceNoteInputController? = null
    private var voiceNoteViewModel: VoiceNoteViewModel? = null

    private val pendingVoiceNoteDownloads: MutableList<ChatMessage> = mutableListOf()

    /**
     * Registration happens in the property initializer, during construction. AndroidX only accepts
     * result launchers registered before the fragment reaches STARTED; registering later throws.
     */
    private val videoPreviewLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleActivityResult(this, result)
        }

    private var aidaAssessmentStatus: String? = null

    private var aidaSummaryStatusContainer: View? = null

    private var aidaResponseContainer: ComposeView? = null

    // ✅ SEPARATE MEDICAL INFO COMPOSE VIEW
    private var medicalInfoComposeView: ComposeView? = null

    // ✅ SEPARATE AI FEEDBACK COMPOSE VIEW
    private var feedbackComposeView: ComposeView? = null

    // ✅ SEPARATE TOOL TIP COMPOSE VIEW
    private var composeToolTipView: ComposeView? = null

    private var aidaSummaryLoadingContainer: View? = null
    private var aidaSummaryLoadingText: TextView? = null
    private var aidaSummaryLoadingIndicator: View? = null
    private var aidaSummaryErrorContainer: View? = null
    private var aidaSummaryErrorIcon: View? = null
    private var aidaSummaryErrorText: TextView? = null
    private var aidaSummaryErrorClose: View? = null

    private var tvChatRestrictionMessage: AppCompatTextView? = null
    private var aidaSummaryTimeoutHandler: android.os.Handler? = null
    private var aidaSummaryStartTime: Long = 0L
    private var aidaSummaryCurrentState: AidaSummaryState = AidaSummaryState.NONE

    enum class AidaSummaryState {
        NONE,
        LOADING,
        ERROR
    }

    /**
     * Ten seconds, in milliseconds.
     */
    private val AIDA_SUMMARY_TIMEOUT_MS = 10_000L


    private val strMedecineReq = " Medicine Requested"
    private var consultationType: String = "online"
    private var consultationDetails: ConsultationDetail? = null
    private var consultationStatus: String = ""

    /**
     * Created on first access rather than during construction, so it is not built until a code
     * path uses it.
     */
    private val summaryViewModel: SummaryViewModel by lazy { createSummaryViewModel(this) }

    private val airBenderViewModel: AirBenderViewModel by lazy { createAirBenderViewModel(this) }

    private val airbenderConfig: AirbenderConfig by lazy { getAirbenderConfig() }

    /**
     * Receives the highest revise version known for a recommendation type; the version may be
     * null.
     */
    interface OnMaxVersionUpdatedListener {
        fun onMaxVersionUpdated(version: Int?)
    }

    /** Supplies the audio/video support config of the consultation. */
    private var audioVideoSupportConfigProvider: () -> AudioVideoSupportConfig? = {
        getAudioVideoSupportConfig()
    }

    private val amendClinicalProceduresConfig: ConsultationConfigurationApi.ApiAmendClinicalProceduresConfig by lazy { getAmendClinicalProceduresConfig() }

    private val voiceNoteHost = object : DoctorVoiceNoteInputController.Host {
        // Nothing happens while the fragment has no context. Recording starts only when chat
        // permission is granted; otherwise only an empty block is passed to
        // runWhenParentInitialized.
        override fun onMicHoldStart() {
            context?.let {
                if (!isChatPermissionGranted(it)) {
                    runWhenParentInitialized { }
                } else {
                    voiceNoteViewModel?.startHold()
                }
            }
        }

        override fun onMicTap() {
            runWhenParentInitialized { voiceNoteViewModel?.onMicTapped() }
        }

        override fun onMicDisabledTap() {
            relayStringToParent(getString(R.string.voice_note_mic_disabled_in_call))
        }

        override fun showMessage(messageRes: Int) {
            relayStringToParent(getString(messageRes))
        }

        override fun onSendNow(recordedFile: File, meta: ChatMediaMeta) {
            relayFileToParent(recordedFile, meta)
        }
    }

    /**
     * Reasons are appended to the fragment-level airBenderFeedback list, and the whole list is
     * tracked and submitted. For example, selecting "Fast" and "Others" with free text "slow" adds
     * "Fast" and "slow". A null or empty selection adds nothing, but tracking and submission still
     * run.
     */
    private fun submitAirBenderFeedback(
        optionSelected: List<AIFeedbackDomainModel>?,
        others: String?
    ) {
        optionSelected?.let {
            if (it.isNotEmpty()) {
                for (item in it) {
                    // Either label marks the free-text option. Its typed text replaces the label
                    // only when the text is non-null; otherwise the label itself is stored.
                    if ((item.reason == "Others" || item.reason == "Lainnya") && others != null) {
                        airBenderFeedback.add(others)
                    } else {
                        airBenderFeedback.add(item.reason)
                    }
                }
            }
        }
        // Tracking runs even when consultationId is null. The backend submission below only runs
        // with a non-null id.
        trackDoctorFeedbackSubmitted(
            consultationId,
            "CD",
            "CD",
            airBenderFeedback
        )

        consultationId?.let {
            airBenderViewModel.submitFeedback(
                consultationId = it,
                feedback = airBenderFeedback
            )
        }
    }

    /**
     * Declared to throw JSONException, so callers must handle it. requireContext throws if the
     * fragment is not attached.
     */
    @Throws(JSONException::class)
    private fun showAidaAssessmentSnackbar(message: ChatMessage) {
        val aidaAssessmentPayload = message.toAidaAssessmentStatusPayload()

        val snackbarData = Util.buildAidaSnackbarData(
            context = requireContext(),
            status = aidaAssessmentPayload.subStatus,
            consultationType
        )

        // No snackbar is shown when Util returns no data for this status, or when the parent is
        // not a ConsultationDetailFragment.
        if (snackbarData != null) {
            (parentFragment as? ConsultationDetailFragment)?.showSnackbar(
                isSuccess = snackbarData.isSuccess,
                message = snackbarData.messageText
            )
        }
    }
}
