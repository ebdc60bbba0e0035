/*
 * Builds the doctor's side of a consultation chat on top of ChatFragment. initViews reads the
 * consultation and room ids from the arguments, and the parent later pushes the consultation type,
 * status and details that most branches here test. Clinical cards such as notes, prescriptions,
 * referrals, follow-ups and call starts are composed through MimeTypeManager and sent as custom
 * messages. Incoming and sent messages pass through shouldDisplayMessage and
 * handleIncomingMessage, which also feed the AIDA copilot, summary loader and sticky review bar
 * through AirBenderViewModel and SummaryViewModel. Attachments, voice notes and video consent go
 * through result launchers and DoctorChatMediaPolicy; the parent is reached through the listener
 * interfaces declared here.
 */
package com.quadevel.doctor.consultation.chat.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DownloadManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.text.HtmlCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import arrow.core.Either
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.quadevel.androidcommons.action.GenericActionTypes
import com.quadevel.androidcommons.arch.BaseViewModelFactory
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.bottomSheet.AirBenderFeedbackBottomSheet
import com.quadevel.androidcommons.bottomSheet.AirBenderFeedbackBottomSheetData
import com.quadevel.androidcommons.data.remote.model.AIFeedbackDomainModel
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.helper.delayOnLifeCycle
import com.quadevel.androidcommons.io.FileUtil
import com.quadevel.androidcommons.misc.KeyboardUtil
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.androidcommons.utils.ResourceUtil
import com.quadevel.designsystem.compose.molecules.TooltipCompose
import com.quadevel.designsystem.compose.molecules.TooltipData
import com.quadevel.designsystem.compose.molecules.TooltipPointerDirection
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.analytics.AidaReplyTrackingParams
import com.quadevel.doctor.consultation.analytics.trackAidaAssistedReplyViewed
import com.quadevel.doctor.consultation.analytics.trackAidaChatSent
import com.quadevel.doctor.consultation.analytics.trackAidaSuggestionSelected
import com.quadevel.doctor.consultation.analytics.trackCallCompleted
import com.quadevel.doctor.consultation.analytics.trackChatAffiliateLinkBlocked
import com.quadevel.doctor.consultation.analytics.trackDoctorFeedbackSubmitted
import com.quadevel.doctor.consultation.chat.adapter.DoctorChatAdapter
import com.quadevel.doctor.consultation.chat.adapter.TYPE_DOCTOR_HMO
import com.quadevel.doctor.consultation.chat.adapter.TYPE_FORM_RECAP
import com.quadevel.doctor.consultation.chat.adapter.TYPE_HEALTH_ASSESSMENT
import com.quadevel.doctor.consultation.chat.adapter.TYPE_MINI_CONSULTATION_PRESCRIPTION
import com.quadevel.doctor.consultation.chat.adapter.TYPE_PVT_PRACTICE_CONSULTATION_FEE
import com.quadevel.doctor.consultation.chat.analytics.AnalyticsUtil
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.Category
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.DoctorTemplateEditText
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.DoctorTemplatePanel
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.KeyboardHeightObserver
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.KeyboardHeightProvider
import com.quadevel.doctor.consultation.chat.listeners.ToolbarChangeCallbackListener
import com.quadevel.doctor.consultation.chat.media.DoctorChatMediaPolicy
import com.quadevel.doctor.consultation.chat.media.OtherFileCheck
import com.quadevel.doctor.consultation.chat.media.VideoPreviewAction
import com.quadevel.doctor.consultation.chat.messageview.MessageViewManager
import com.quadevel.doctor.consultation.chat.messageview.call.CallInstallFailMessageView
import com.quadevel.doctor.consultation.chat.ui.activity.PhotoConfirmationDoctorActivity
import com.quadevel.doctor.consultation.chat.ui.compose.AidaResponseSection
import com.quadevel.doctor.consultation.chat.ui.compose.DoctorVoiceNoteInputController
import com.quadevel.doctor.consultation.chat.ui.compose.ShowMedicalInfoIfNeeded
import com.quadevel.doctor.consultation.chat.ui.dialogs.FilePickerDialog
import com.quadevel.doctor.consultation.chat.ui.dialogs.NsfwVideoConsentBottomSheet
import com.quadevel.doctor.consultation.chat.ui.model.AirbenderResponseState
import com.quadevel.doctor.consultation.chat.ui.viewmodel.AirBenderFeedbackSubmissionState
import com.quadevel.doctor.consultation.chat.ui.viewmodel.AirBenderViewModel
import com.quadevel.doctor.consultation.chat.util.CallFlowLog
import com.quadevel.doctor.consultation.chat.util.Util
import com.quadevel.doctor.consultation.consultationLogPrefix
import com.quadevel.doctor.consultation.consultationLogTag
import com.quadevel.doctor.consultation.consultationTag
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.ConsultationPaymentStatus
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailFragment
import com.quadevel.doctor.consultation.detail.presentation.HistoryConsultationDetailFragment
import com.quadevel.doctor.consultation.getDfmModuleName
import com.quadevel.doctor.consultation.getDoctorSession
import com.quadevel.doctor.consultation.network.model.AirbenderConfig
import com.quadevel.doctor.consultation.network.model.AudioVideoSupportConfig
import com.quadevel.doctor.consultation.notification.DCNotificationHandler
import com.quadevel.doctor.consultation.rekognition.NsfwVideoConsentGate
import com.quadevel.doctor.consultation.rekognition.RecognitionManager
import com.quadevel.doctor.consultation.rekognition.RecognitionResult
import com.quadevel.doctor.consultation.rekognition.UrlSigner
import com.quadevel.doctor.consultation.doctorConsultationConfig
import com.quadevel.doctor.consultation.summary.presentation.ReviseDocumentActivity
import com.quadevel.doctor.consultation.summary.presentation.SummaryFragment
import com.quadevel.doctor.consultation.summary.presentation.SummaryViewModel
import com.quadevel.doctor.consultation.transporter.TransporterLogger
import com.quadevel.doctor.consultation.util.DialogUtils
import com.quadevel.doctor.consultation.util.ScrollListener
import com.quadevel.doctor.consultation.util.toProductRisks
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.data.source.remote.ICDUtils
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.model.FollowUp
import com.quadevel.eprescription.domain.model.HealthAssessmentRequest
import com.quadevel.eprescription.domain.model.LabTestReferralInfo
import com.quadevel.eprescription.domain.model.PlaceOfPractice
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.PvtPracticeConsultationFee
import com.quadevel.eprescription.domain.model.RestLetter
import com.quadevel.eprescription.domain.model.TestProcedureRecommendation
import com.quadevel.eprescription.network.model.DoctorNote
import com.quadevel.eprescription.network.model.formatDate
import com.quadevel.madura.chat.messagetypes.MimeTypeManager
import com.quadevel.madura.chat.messagetypes.MimeTypeMessageHelper
import com.quadevel.madura.chat.messagetypes.aidaassessmentstatus.AidaAssessmentStatusMimeType
import com.quadevel.madura.chat.messagetypes.assessment.AssessmentRequestMimeType
import com.quadevel.madura.chat.messagetypes.assessment.AssessmentRequestPayload
import com.quadevel.madura.chat.messagetypes.call.CallEndMimeType
import com.quadevel.madura.chat.messagetypes.call.CallPayload
import com.quadevel.madura.chat.messagetypes.call.CallStartMimeType
import com.quadevel.madura.chat.messagetypes.consultationcomplete.ConsultationCompleteMimeType
import com.quadevel.madura.chat.messagetypes.consultationcomplete.ConsultationCompletePayload
import com.quadevel.madura.chat.messagetypes.consultationsummary.ConsultationSummaryMimeType
import com.quadevel.madura.chat.messagetypes.doctornotes.DoctorNotesMimeType
import com.quadevel.madura.chat.messagetypes.doctornotes.DoctorNotesPayload
import com.quadevel.madura.chat.messagetypes.followup.FollowUpMimeType
import com.quadevel.madura.chat.messagetypes.followup.FollowUpPayload
import com.quadevel.madura.chat.messagetypes.form.FormRecapMimeType
import com.quadevel.madura.chat.messagetypes.hmo.HmoMimeType
import com.quadevel.madura.chat.messagetypes.labReferral.LabReferralMimeType
import com.quadevel.madura.chat.messagetypes.labReferral.LabReferralPayload
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationOrderItem
import com.quadevel.madura.chat.messagetypes.prescription.ChatPrescriptionDetail
import com.quadevel.madura.chat.messagetypes.prescription.PrescriptionMimeType
import com.quadevel.madura.chat.messagetypes.prescription.PrescriptionPayload
import com.quadevel.madura.chat.messagetypes.productrecommendation.ProductRecommendationMimeType
import com.quadevel.madura.chat.messagetypes.productrecommendation.ProductRecommendationPayload
import com.quadevel.madura.chat.messagetypes.pvtpractice.PvtPracticeConsultationFeeMimeType
import com.quadevel.madura.chat.messagetypes.pvtpractice.PvtPracticeConsultationFeePayload
import com.quadevel.madura.chat.messagetypes.referral.DoctorReferralMimeType
import com.quadevel.madura.chat.messagetypes.referral.DoctorReferralPayload
import com.quadevel.madura.chat.messagetypes.rest.RestMimeType
import com.quadevel.madura.chat.messagetypes.rest.RestPayload
import com.quadevel.madura.chat.messagetypes.testrecommend.TestRecommendationMimeType
import com.quadevel.madura.chat.messagetypes.testrecommend.TestRecommendationPayload
import com.quadevel.madura.chat.messagetypes.toAidaAssessmentStatusPayload
import com.quadevel.madura.chat.messagetypes.toCallPayload
import com.quadevel.madura.core.chat.data.models.CareRoomChatContent
import com.quadevel.madura.core.chat.data.models.ChatCustomContent
import com.quadevel.madura.core.chat.data.models.ChatMediaMeta
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatMessageDeliveryStatus
import com.quadevel.madura.core.chat.data.models.ChatRoomMember
import com.quadevel.madura.core.chat.data.models.ChatType
import com.quadevel.madura.core.chat.data.models.ChatUser
import com.quadevel.madura.core.chat.data.models.PeldavikLoginState
import com.quadevel.madura.core.chat.utils.ChatFileUtil
import com.quadevel.madura.core.chat.utils.ChatMessageHelper
import com.quadevel.madura.core.chat.utils.getAttachmentUri
import com.quadevel.madura.core.chat.utils.getAttachmentUrl
import com.quadevel.madura.core.chat.utils.getContentText
import com.quadevel.madura.core.chat.utils.getCustomData
import com.quadevel.madura.core.chat.utils.isAttachmentMessage
import com.quadevel.madura.core.chat.utils.isFromAirbender
import com.quadevel.madura.core.chat.utils.isSentBy
import com.quadevel.madura.events.HideTypingIndicator
import com.quadevel.madura.ui.chat.media.ChatMediaLimitHit
import com.quadevel.madura.ui.chat.media.VoiceNotePlayback
import com.quadevel.madura.ui.chat.media.VoiceNotePlaybackManager
import com.quadevel.madura.ui.chat.media.VoiceNoteViewModel
import com.quadevel.madura.ui.chat.media.showLimitDialog
import com.quadevel.madura.ui.chat.models.ChatPhoto
import com.quadevel.madura.ui.chat.ui.activity.VideoPreviewActivity
import com.quadevel.madura.ui.chat.ui.activity.VideoSource
import com.quadevel.madura.ui.chat.ui.adapter.ChatAdapter
import com.quadevel.madura.ui.chat.ui.fragment.ChatFragment
import com.quadevel.madura.ui.chat.ui.view.ChatRecyclerView
import com.quadevel.madura.ui.chat.ui.view.ChatReplyPreviewView
import com.quadevel.madura.ui.chat.utils.ChatPermissionsUtil
import com.quadevel.madura.ui.chat.utils.ChatTextUtil
import com.quadevel.madura.ui.chat.utils.ChatUIConfig
import com.quadevel.madura.ui.chat.utils.ChatVideoUtil
import com.quadevel.madura.ui.chat.utils.GalleryVideoResult
import com.quadevel.madura.ui.chat.utils.MaduraUiTransporterLogger
import com.quadevel.madura.ui.chat.utils.getStoragePermissions
import com.quadevel.madura.ui.chat.utils.isChatPermissionGranted
import com.quadevel.madura.ui.chat.viewmodel.ChatViewModel
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import com.quadevel.teleconsultation.data.model.ConsultationConfigurationApi
import com.quadevel.transporter.LogLevel
import com.quadevel.transporter.errorevent.TransporterInstance
import com.quanevex.common.utils.CallFeatureStatus
import com.quanevex.common.utils.DFMUtils
import java.io.File
import java.io.IOException
import java.util.regex.PatternSyntaxException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.quadevel.doctor.consultation.util.Constants
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Holds the same text as the preference key that onKeyboardHeightChanged and initViews write as a
 * literal when they save and read the keyboard height.
 */
const val TEMPLATE_KEYBOARD_HEIGHT = "template_keyboard_height"

/**
 * Same text as the argument key that initViews reads into externalId.
 */
const val KEY_EXTERNAL_ID = "external_id"

/**
 * Top-level copy of the key; inside the class the companion's IS_HISTORY, which has the same
 * value, is the one initFromArguments resolves.
 */
const val IS_HISTORY = "IS_HISTORY"
/**
 * Same text as the preference file name that isTakeOverPending reads as a literal.
 */
const val KEY_PREFERENCE_TAKEYOVER = "TAKEOVER_PREFRENCE"
/**
 * Same text as the consultation type literal compared in applyAidaAssessment, setupErxTemplates,
 * updateStickyReview and isPdErxConsultation.
 */
const val PD_ERX_CONSULTATION = "pd_erx_consultation"

/**
 * Besides the chat screen itself, the class is the ActionMode callback for multi-select, the
 * listener for FilePickerDialog choices, the take-over dialog callback, the keyboard height
 * observer and the hook ChatFragment calls once its chat is initialised.
 */
class DoctorChatFragment : ChatFragment(), ActionMode.Callback,
    FilePickerDialog.ActionAttachmentListener, ConfirmationDialogFragment.Callback,
    KeyboardHeightObserver, ChatFragment.OnParentInitialized {

    /**
     * Root view bound in bindViews; initViews posts a call through it, so that call runs on a
     * later turn of the main loop rather than inside initViews.
     */
    private lateinit var parentView: View

    /**
     * Message kept while the storage permission is requested on devices before Android Q;
     * onPermissionsGranted downloads it when addRequestInitiated is DOWNLOAD_FILE.
     */
    private var chatMessage: ChatMessage? = null

    /**
     * Remembers which action to resume when permission request 130 is granted; onItemMessageClick
     * sets DOWNLOAD_FILE, and NONE resumes nothing.
     */
    private var addRequestInitiated: AddRequestTypes = AddRequestTypes.NONE

    /**
     * True from onResume until onPause; the HMO attach listener and activateAirbenderCopilot act
     * only while it is true.
     */
    private var currentTabVisible: Boolean = false

    /**
     * Room id as text, set in initViews from the chat_room_data long argument; an argument bundle
     * without that key gives "0". Several send methods call toLong on it, so it must stay numeric.
     */
    private var roomId: String? = null

    /**
     * Cache of room members keyed by user id, filled by the first getParticipantIds call and
     * reused by every later call.
     */
    private var roomMembers: HashMap<String, ChatRoomMember>? = null

    // Bottom panel
    private var mBottomPanel: DoctorTemplatePanel? = null

    /**
     * Wrapper of the template shortcut; hideTemplateIcon hides it when the template categories
     * fail to load or the chat is read-only.
     */
    private lateinit var templateIcon: LinearLayout

    /**
     * Non-null while the multi-select action bar is open; updateActionMode starts and finishes it
     * and onDestroyActionMode clears it.
     */
    private var actionMode: ActionMode? = null

    /**
     * Mini-consultation templates built from the order items in setupErxTemplates; the sticky
     * review and floating button clicks pass them to the parent and do nothing while they are
     * null.
     */
    private var recommendedTemplates: MutableList<RecommendedTemplate>? = null

    // View whose height follows the keyboard height
    private lateinit var mKeyBoardHeight: View

    /**
     * Created in onAttach, given this fragment as observer from onResume to onPause, and closed in
     * onDestroy.
     */
    private var keyboardHeightProvider: KeyboardHeightProvider? = null

    /**
     * Set by the parent through setAudioClicked; dfmCallPatient asks the parent to place the call
     * only when this or isVideoClicked is set.
     */
    private var isAudioClicked: Boolean = false

    /**
     * Video counterpart of isAudioClicked, set through setVideoClicked and read by dfmCallPatient.
     */
    private var isVideoClicked: Boolean = false

    // Disabled input panel
    private var disabledInputPanel: ViewGroup? = null

    // Set while waiting for the patient to complete the health questionnaire
    private var isAwaitingHealthQuestionnaire: Boolean = false

    /**
     * External id from the arguments; onStart fetches the payment status with it when it is
     * non-empty, and fee cards carry it in their payload.
     */
    private var externalId: String? = null

    /**
     * Consultation id from the arguments; many send, tracking and review paths skip their work or
     * pass an empty string when it is null.
     */
    private var consultationId: String? = null

    private var consRoomDataConsId: String? = null

    // When true, the gallery picker accepts more media types than images
    private var isVoiceVideoEnabled: Boolean = false

    /**
     * Reasons collected by submitAirBenderFeedback before they are tracked and submitted.
     */
    private var airBenderFeedback: MutableList<String> = ArrayList()

    /**
     * Internal so DeleteMessageCallback can pass it to reloadMessages; read from the IS_HISTORY
     * argument, and true makes the chat read-only.
     */
    internal var isHistory = false

    /**
     * Set by the parent; updateAidaSummaryVisibility shows the summary containers when this or
     * isAirbenderEnabled is true.
     */
    private var isHealthQuestionnaireStatus: Boolean = false

    /**
     * Once true, updateAidaFeedbackVisibility keeps the feedback button and its layout hidden.
     */
    private var isAirBenderFeedbackSubmitted: Boolean = false

    /**
     * Latest maximum revise version and revised message per recommendation type, filled by
     * updateRecommendationData and read by getMaxReviseVersion and showRecommendation.
     */
    private val recommendationDataMap: MutableMap<RecommendationType, RecommendationData> =
        mutableMapOf()

    /**
     * Set true by markTakenOver; updateStickyReview shows the AIDA suggestion only while this is
     * exactly false, so null behaves like a take-over.
     */
    private var isTakenOverMedcone: Boolean? = false

    /**
     * Assessment key of the request card that removeAssessmentRequests takes out of the list.
     */
    private var ASSESSMENT_KEY: String = "com.quadevel.assessment.medical.info"

    /**
     * Each of the four lists below holds observers for one recommendation type and is reached
     * through maximumReviseVersionListenersMap rather than by name.
     */
    private var doctorNoteMaximumReviseVersionListeners: MutableList<OnMaxVersionUpdatedListener> =
        mutableListOf()

    private var erxMaximumReviseVersionListeners: MutableList<OnMaxVersionUpdatedListener> =
        mutableListOf()

    private var restRecommendationMaximumReviseVersionListeners: MutableList<OnMaxVersionUpdatedListener> =
        mutableListOf()

    private var productRecommendationMaximumReviseVersionListeners: MutableList<OnMaxVersionUpdatedListener> =
        mutableListOf()

    /**
     * Take-over bar bound in bindViews; setTakeOverVisibility checks that it is initialised before
     * touching it.
     */
    private lateinit var layoutTakeOver: LinearLayout

    private var buttonTakeOver: Button? = null

    private var buttonTakeOverParent: LinearLayout? = null

    /**
     * Compose state read by the feedback sheet; the feedback button sets it to true to open the
     * sheet.
     */
    private var showSheet: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Read once when the fragment is constructed; its size also caps how many reasons the sheet
     * allows, so every option can be chosen at once.
     */
    private val feedbackConfiguration = DoctorConsultationConfig
        .getAiFeedbackOptions()
        .map { it.toDomainModel() }

    /**
     * Starts from the config and can be switched by setAirbenderEnabled; it gates take-over, the
     * sticky review paths, delete visibility and the summary area.
     */
    private var isAirbenderEnabled = doctorConsultationConfig().isAirbenderEnabled()

    /**
     * Read once from the config; gates the copilot reply flow in sendMessage, onMessageSent,
     * onNewMessage and onParentInitialized.
     */
    private var isAirbenderCopilotEnabled = doctorConsultationConfig().isAirbenderCopilotEnabled()

    /**
     * Maps four recommendation types to the list fields above, holding the same list objects, so a
     * listener added through the map is in that field's list. Types outside these four have no
     * entry and get no listeners.
     */
    private val maximumReviseVersionListenersMap =
        mapOf(
            RecommendationType.DOCTOR_NOTES to doctorNoteMaximumReviseVersionListeners,
            RecommendationType.PRESCRIPTION to erxMaximumReviseVersionListeners,
            RecommendationType.REST_LETTER to restRecommendationMaximumReviseVersionListeners,
            RecommendationType.PRODUCT_RECOMMENDATION to productRecommendationMaximumReviseVersionListeners
        )

    companion object {
        // Log tag for this class; logTag returns it as well.
        private val TAG = DoctorChatFragment::class.java.simpleName

        // The take-over dialog uses this value; showDialogOnClick and onResult write it as the
        // literal 1001.
        private const val REQUEST_CODE_TAKE_OVER = 1001
        // handleDeleteAction's dialogs use this code, and DeleteMessageCallback checks the same
        // value as a literal.
        private const val REQUEST_CODE_DELETE = 1002
        // Same text as the preference key storing whether the call feature installed, written in
        // onNewMessage and read in retainOneCallInstallFailMessage.
        const val CALL_INSTALL_KEY = "call_install_key"
        private const val STATUS_CLOSED: String = "closed"
        private const val EXCEPTION_OCCURRED = "Exception occurred: "
        private const val LOG_TAG_CHAT_MESSAGE = "Chat Message"
        const val MIME_TYPE_PDF = "application/pdf"

        // Id of the call-feature notification, shown while the install is in progress and
        // cancelled when it succeeds.
        const val NOTIFICATION_ID = 101

        // CLOSED and COMPLETED are the two statuses updateAidaFeedbackVisibility counts as a
        // finished consultation.
        internal const val CLOSED = "closed"
        internal const val IS_HISTORY: String = "IS_HISTORY"

        // Argument key for the patient status; a value equal to BLOCKED makes initFromArguments
        // set up a read-only chat.
        internal const val PATIENT_STATUS_KEY: String = "patient_status"
        internal const val BLOCKED: String = "blocked"

        internal const val COMPLETED: String = "completed"

        private const val MAX_VERSION = 1
        // The three summary statuses are compared without regard to case.
        const val AIDA_SUMMARY_SUCCESS_STATUS = "SUCCESS"
        const val AIDA_SUMMARY_FAILED_STATUS = "FAILED"
        const val AIDA_SUMMARY_INITIATED_STATUS = "INITIATED"

        /** Delivery states of outgoing messages. */
        private val OUTGOING_STATUSES = setOf(
            ChatMessageDeliveryStatus.FAILED,
            ChatMessageDeliveryStatus.PENDING,
            ChatMessageDeliveryStatus.SENDING
        )

        // Stores the given bundle unchanged as the fragment arguments; a null bundle leaves the
        // fragment without arguments, and the argument-reading code then keeps its defaults.
        @JvmStatic
        fun newInstance(args: Bundle?): DoctorChatFragment {
            val fragment = DoctorChatFragment()
            fragment.arguments = args
            return fragment
        }

        // Bottom sheet content set on feedbackComposeView in initViews; it reads the fragment's
        // showSheet state and hands the chosen options and free text to submitAirBenderFeedback.
        @Composable
        private fun airBenderFeedbackSheet(fragment: DoctorChatFragment) {
            AirBenderFeedbackBottomSheet(
                showSheetState = fragment.showSheet,
                feedbackConfiguration = fragment.feedbackConfiguration,
                maxReasonsSelectionLimit = fragment.feedbackConfiguration.size,
                airBenderFeedbackBottomSheetData = AirBenderFeedbackBottomSheetData(
                    titleText = stringResource(com.quadevel.doctor.consultation.R.string.aida_improve),
                    descriptionText = stringResource(com.quadevel.doctor.consultation.R.string.help_aida_improve)
                )
            ) { _, optionSelected, others ->
                fragment.submitAirBenderFeedback(optionSelected, others)
            }
        }

        // Returns the value of the first package_frequency_unit attribute of the item, or an empty
        // string when the item, its attribute list or that attribute is missing;
        // buildMiniConsultationTemplates uses it as the product instruction.
        private fun findPackageFrequencyUnit(item: MiniConsultationOrderItem?): String {
            return item?.attributeList?.find {
                it?.attributeKey == "package_frequency_unit"
            }?.attributeValue.orEmpty()
        }
    }

    /**
     * Actions that onPermissionsGranted resumes after the storage permission is granted.
     */
    private enum class AddRequestTypes {
        NONE,
        ADD_IMAGE,
        ADD_FILE,
        DOWNLOAD_FILE
    }

    /**
     * Passed to every custom message this fragment builds; read from the should_block_pn argument,
     * default false, and replaceable through setBlockPn.
     */
    private var blockPn: Boolean = false

    /**
     * Set in onAttach only when the host activity implements the listener; updateToolbar does
     * nothing while it is null.
     */
    private var toolbarChangeCallbackListener: ToolbarChangeCallbackListener? = null

    /**
     * Patient status argument, compared with BLOCKED in initFromArguments.
     */
    private var patientStatus: String? = null

    /**
     * Message whose consent sheet is open; handleNsfwConsentResult takes it and clears it whatever
     * the answer.
     */
    private var pendingConsentMessage: ChatMessage? = null

    /**
     * Overlay bound in initViews; tapping it, or a document coming back from the picker, hides it.
     */
    private lateinit var dummyClickHandlerLayout: FrameLayout

    // Jobs
    private var showKeyBoardJob: Job? = null

    // Media action components
    private var registerForActivityResultGallery: ActivityResultLauncher<Intent>? = null

    /**
     * Opens the photo confirmation screen; its result carries image_uri and image_caption extras
     * for handlePickedFile.
     */
    private var registerForActivityResultChatPhoto: ActivityResultLauncher<Intent>? = null

    /**
     * Document picker launcher; a successful result goes to handlePickedDocument.
     */
    private var registerForActivityResultPdf: ActivityResultLauncher<Intent>? = null

    /**
     * Same list_message view as messageRecyclerView, bound in onViewCreated; notifyHmoVisibility
     * checks that it is initialised before reading it.
     */
    private lateinit var listMessage: RecyclerView

    /**
     * Message field bound in bindViews; insertSuggestion edits it and initVoiceNoteInput refuses
     * to run before it is bound.
     */
    private lateinit var etFieldMessage: DoctorTemplateEditText

    /**
     * Sticky header text, showing either the requested item count or the AIDA suggestion line.
     */
    private lateinit var totalItemsRequested: TextView

    /**
     * Latches true once checkLoadMoreMessages finds at least 20 displayable custom messages, after
     * which that check no longer asks for older pages.
     */
    private var noNeedToLoadMoreAnyMore = false

    /**
     * Layout manager taken from the message list in setupErxTemplates and handed to the
     * ScrollListener.
     */
    private var layoutManager: LinearLayoutManager? = null

    /**
     * Sticky review bar; shown or hidden by applyAidaAssessment, setupErxTemplates and
     * updateStickyReview.
     */
    private lateinit var stickyTextLayout: RelativeLayout

    /**
     * Its click handler switches between onStickyAidaClick and onStickyReviewClick in
     * updateStickyReview.
     */
    private lateinit var stickyReviewButton: Button

    private lateinit var stickyReviewImage: ImageView

    /**
     * Status pill inside the sticky bar, filled by updateStickyAidaStatus.
     */
    private lateinit var stickyAidaStatusText: TextView

    /**
     * Shown by updateAidaFeedbackVisibility for finished AI-eligible consultations and hidden
     * after a successful submission; its click opens the feedback sheet.
     */
    private var giveAIFeedbackButton: Button? = null

    /**
     * Layout around the feedback button; its visibility always moves together with the button's.
     */
    private var layoutAidaFeedback: LinearLayout? = null

    /**
     * Hidden once the consultation closes, a summary arrives for an online consultation, or the
     * chat is read-only.
     */
    private var bottomAidaLayout: LinearLayout? = null

    /**
     * Created in onViewCreated; getOrCreateSharedPreferences makes a fresh instance, without
     * storing it, while this is still null.
     */
    private var sharedPreferences: SharedPreferenceUtils? = null

    /**
     * At most one HMO attach listener is installed; it is removed and cleared in onDestroyView.
     */
    private var hmoChildAttachListener: RecyclerView.OnChildAttachStateChangeListener? = null

    /**
     * Created once by initVoiceNoteInput while media is allowed; cleared with its view model in
     * onDestroyView.
     */
    private var voiceNoteInput: DoctorVoiceNoteInputController? = null

    /**
     * Activity-scoped recording view model; onPause stops a running recording through it.
     */
    private var voiceNoteViewModel: VoiceNoteViewModel? = null

    /**
     * Messages whose file is being fetched only for voice note playback; openFileByMimeType
     * refreshes their row instead of opening the file when one of them finishes.
     */
    private val pendingVoiceNoteDownloads: MutableList<ChatMessage> = mutableListOf()

    /**
     * Registered in a field initializer, so during construction, which the Activity Result API
     * allows before the fragment starts; results go to handleVideoPreviewResult.
     */
    private val videoPreviewLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleActivityResult(this, result)
        }

    /**
     * Latest AIDA assessment status from the consultation detail, a status message or the parent;
     * the sticky and floating click paths compare it with "completed".
     */
    private var aidaAssessmentStatus: String? = null

    /**
     * Parent of the loading and error views below, which onViewCreated looks up inside it, so all
     * of them stay null if it is missing.
     */
    private var aidaSummaryStatusContainer: View? = null

    /**
     * Hosts the AIDA reply suggestion; hideAidaResponse hides it and marks it hidden in the view
     * model.
     */
    private var aidaResponseContainer: ComposeView? = null

    // ✅ SEPARATE MEDICAL INFO COMPOSE VIEW
    private var medicalInfoComposeView: ComposeView? = null

    // ✅ SEPARATE AI FEEDBACK COMPOSE VIEW
    private var feedbackComposeView: ComposeView? = null

    // ✅ SEPARATE TOOL TIP COMPOSE VIEW
    private var composeToolTipView: ComposeView? = null

    /**
     * Loading row, shown both while the summary is awaited and while the copilot drafts a reply.
     */
    private var aidaSummaryLoadingContainer: View? = null

    /**
     * Holds either the patient-filling text from showAidaSummaryLoading or the assisting-reply
     * text from updateAidaState.
     */
    private var aidaSummaryLoadingText: TextView? = null

    private var aidaSummaryLoadingIndicator: View? = null

    /**
     * Error row, shown after the summary timeout or a copilot failure.
     */
    private var aidaSummaryErrorContainer: View? = null

    private var aidaSummaryErrorIcon: View? = null

    private var aidaSummaryErrorText: TextView? = null

    /**
     * Close button on the error row; its click only hides the error.
     */
    private var aidaSummaryErrorClose: View? = null

    /**
     * Restriction notice shown by updateChatRestrictionVisibility for restricted consultations.
     */
    private var tvChatRestrictionMessage: AppCompatTextView? = null

    /**
     * Main-looper handler holding only the summary timeout; cancelAidaSummaryTimeout drops it.
     */
    private var aidaSummaryTimeoutHandler: android.os.Handler? = null

    /**
     * createdAt of the assessment message that ended the assessment; the timeout counts from here,
     * and the value is saved across instance state.
     */
    private var aidaSummaryStartTime: Long = 0L

    /**
     * Saved in onSaveInstanceState and restored by name in onViewCreated; only this value is kept,
     * not the views' visibility.
     */
    private var aidaSummaryCurrentState: AidaSummaryState = AidaSummaryState.NONE

    /**
     * NONE is idle, LOADING waits for the summary and ERROR follows a timeout.
     */
    enum class AidaSummaryState { NONE, LOADING, ERROR }

    /**
     * Example: a message created 4000 ms ago leaves 6000 ms before the error shows, while one
     * created 12000 ms ago shows the error at once.
     */
    private val AIDA_SUMMARY_TIMEOUT_MS = 10_000L

    /**
     * Appended to a count, so 3 items read "3 Medicine Requested".
     */
    private val strMedecineReq = " Medicine Requested"

    /**
     * Defaults to online; setConsultationType2 changes it, and it is passed with every custom
     * message and to the adapter.
     */
    private var consultationType: String = "online"

    /**
     * Set by setConsultationDetails2 or the EventBus event; media, revise, restriction and care
     * room checks read it.
     */
    private var consultationDetails: ConsultationDetail? = null

    /**
     * Empty until setConsultationStatus gets a non-empty value; "completed" and "closed" both
     * count as closed.
     */
    private var consultationStatus: String = ""

    // This is created on first access. Ids not set yet are read from the arguments, and missing
    // ids are passed as empty strings.
    private val summaryViewModel: SummaryViewModel by lazy {
        // The factory runs only on the first access; when arguments exist without chat_room_data,
        // getLong returns 0 and the room id is "0".
        ViewModelProvider(this, BaseViewModelFactory {
            SummaryViewModel(
                requireContext(),
                consultationId ?: arguments?.getString("consultation_id").orEmpty(),
                roomId ?: arguments?.getLong("chat_room_data")?.toString().orEmpty()
            )
        }).get(SummaryViewModel::class.java)
    }

    /**
     * Constructed directly rather than through ViewModelProvider, so each fragment instance gets
     * its own and no ViewModelStore keeps it.
     */
    private val airBenderViewModel: AirBenderViewModel by lazy {
        AirBenderViewModel(requireContext())
    }

    private val airbenderConfig: AirbenderConfig? by lazy {
        DoctorConsultationConfig.requireInstance().airbenderConfig
    }

    /**
     * Notified with the new maximum revise version of one recommendation type by
     * updateRecommendationData.
     */
    interface OnMaxVersionUpdatedListener {
        fun onMaxVersionUpdated(version: Int?)
    }

    /** Supplies the audio/video support config of the consultation. */
    private var audioVideoSupportConfigProvider: () -> AudioVideoSupportConfig? = {
        audioVideoSupportConfig
    }

    /**
     * Feature flag and eligible consultation types for revising recommendations, read by
     * isEligibleConsultationType.
     */
    private val amendClinicalProceduresConfig: ConsultationConfigurationApi.ApiAmendClinicalProceduresConfig by lazy {
        DoctorConsultationConfig.requireInstance().amendClinicalProceduresConfig
    }

    /**
     * Bridges the voice note controller to the fragment: recording actions go through the
     * activity-scoped VoiceNoteViewModel, messages become error snackbars and finished recordings
     * are sent as media files.
     */
    private val voiceNoteHost = object : DoctorVoiceNoteInputController.Host {
        override fun onMicHoldStart() {
            context?.let {
                if (!isChatPermissionGranted(it)) {
                    runWhenParentInitialized { }
                } else {
                    // With the chat permission granted, a hold starts recording at once.
                    voiceNoteViewModel?.startHold()
                }
            }
        }

        override fun onMicTap() {
            // The tap starts a locked recording only once the chat view model is ready; before
            // that it is dropped.
            runWhenParentInitialized { voiceNoteViewModel?.startLocked() }
        }

        override fun onMicDisabledTap() {
            // The mic is disabled during a call; the tap only explains why.
            relayStringToParent(getString(com.quadevel.madura.ui.R.string.voice_note_mic_disabled_in_call))
        }

        override fun showMessage(messageRes: Int) {
            relayStringToParent(getString(messageRes))
        }

        override fun onSendNow(recordedFile: File, meta: ChatMediaMeta) {
            relayFileToParent(recordedFile, meta)
        }
    }

    /**
     * Builds the reason list from the chosen options, tracks it, and submits it when a
     * consultation id exists; the outcome comes back through observeAirBenderFeedback.
     */
    private fun submitAirBenderFeedback(
        optionSelected: List<AIFeedbackDomainModel>?,
        others: String?
    ) {
        optionSelected?.let {
            if (it.isNotEmpty()) {
                for (item in it) {
                    // Either of the two "other" labels is replaced by the free text when some was
                    // typed; with null text the label itself is added. Example: options A and
                    // Others with text "slow" add A and slow.
                    if ((item.reason == "Others" || item.reason == "Lainnya") && others != null) {
                        airBenderFeedback.add(others)
                    } else {
                        airBenderFeedback.add(item.reason)
                    }
                }
            }
        }
        // Tracking runs even without a consultation id; only the submission below needs one.
        trackDoctorFeedbackSubmitted(
            consultationId,
            "CD",
            "CD",
            airBenderFeedback
        )

        consultationId?.let {
            airBenderViewModel.submitAidaFeedback(
                consultationId = it,
                aidaFeedback = airBenderFeedback
            )
        }
    }

    /**
     * Looks up the snackbar text for the status message's sub-status and the consultation type;
     * nothing shows when no data is built or the parent is not a ConsultationDetailFragment.
     * Payload parsing may throw JSONException.
     */
    @Throws(JSONException::class)
    private fun showAidaAssessmentSnackbar(message: ChatMessage) {
        val aidaAssessmentPayload = message.toAidaAssessmentStatusPayload()

        val snackbarData = Util.buildAidaSnackbarData(
            context = requireContext(),
            status = aidaAssessmentPayload.subStatus,
            consultationType
        )

        if (snackbarData != null) {
            (parentFragment as? ConsultationDetailFragment)?.showSnackbar(
                isOnlineStatus = snackbarData.isSuccess,
                message = snackbarData.messageText
            )
        }
    }

    /**
     * Medical info sheet set on medicalInfoComposeView; it follows
     * summaryViewModel.showMedicalInfo and sets it back to false when dismissed.
     */
    @Composable
    private fun composePatientFillingForm() {
        ShowMedicalInfoIfNeeded(
            showMedicalInfo = summaryViewModel.showMedicalInfo.value,
            onDismiss = {
                summaryViewModel.showMedicalInfo.value = false
            }
        )
    }

    /**
     * The tag check keeps a second sheet from opening while one is shown. The result listener is
     * registered again before showing; the fragment manager keeps one listener per result key, so
     * this replaces the earlier one.
     */
    private fun showNsfwVideoConsent(message: ChatMessage) {
        if (childFragmentManager.findFragmentByTag("NsfwVideoConsentBottomSheet") != null) return
        pendingConsentMessage = message
        registerNsfwConsentListener()
        NsfwVideoConsentBottomSheet.newInstance(NsfwVideoConsentGate.getMessageKey(message))
            .show(
                childFragmentManager,
                "NsfwVideoConsentBottomSheet"
            )
    }

    private fun checkClosedStatus(viewCount: Int) {
        if (viewCount > 0) {
            if (consultationStatus == "closed") {
            }
        }
    }

    /**
     * Schedules the summary error for what is left of AIDA_SUMMARY_TIMEOUT_MS counted from
     * aidaSummaryStartTime, after cancelling any earlier timer, so restarting the loader does not
     * restart the full wait.
     */
    private fun scheduleAidaSummaryTimeout() {
        cancelAidaSummaryTimeout()

        val elapsed = System.currentTimeMillis() - aidaSummaryStartTime
        val remaining = AIDA_SUMMARY_TIMEOUT_MS - elapsed

        // The time has already run out, for example when the ending message is older than ten
        // seconds, so the error is shown now.
        if (remaining <= 0) {
            showAidaError()
            return
        }

        // A new handler on the main looper, so showAidaError runs on the UI thread.
        aidaSummaryTimeoutHandler = Handler(Looper.getMainLooper())
        aidaSummaryTimeoutHandler!!.postDelayed({
            showAidaError()
        }, remaining)
    }

    /**
     * Read from the pmi_shown preference file under pmi_shown followed by the consultation id, the
     * key markPmiShown writes and clearPmiShown removes; a null id gives the suffix "null".
     * Without a context it is false.
     */
    private val isPmiShown: Boolean?

        /**
         * Checks if PMI is shown
         */
        get() {
            val applicationContext = context?.applicationContext ?: return false
            val sharedPreferences: SharedPreferences? =
                applicationContext.getSharedPreferences(
                    "pmi_shown",
                    Context.MODE_PRIVATE
                )
            return sharedPreferences?.getBoolean("pmi_shown" + consultationId, false)
        }

    private fun stopKeyboardHeightProvider() {
        keyboardHeightProvider?.show()
    }

    /**
     * Called for AIDA assessment status messages from handleIncomingMessage; the snackbar is shown
     * first, whatever the consultation type.
     */
    private fun handleAidaSummaryMessage(message: ChatMessage) {
        showAidaAssessmentSnackbar(message)
        // Start the summary once an online assessment has ended
        if (isChatFlagEnabled() == true && consultationType == "online") {
            val payload = message.toAidaAssessmentStatusPayload()
            val status = payload.status

            // Both end states start the loader timed from the message's own createdAt, so an old
            // message can reach the timeout at once.
            if (status.equals("terminated", ignoreCase = true) || status.equals("completed", true)) {
                aidaSummaryStartTime = message.createdAt
                startAidaSummary()
            }
        }
    }

    /**
     * Success callback of signFileUrl; the result is dropped when the fragment is no longer added
     * or has no activity.
     */
    private fun openSignedUrl(fileName: String, signedUrl: String) {
        if (!isAdded) return
        val context = activity ?: return
        downloadDocument(context, signedUrl, fileName)
    }

    /**
     * The error text from the signer is not shown; the user sees the generic download failure
     * message.
     */
    private fun showDownloadFailure(error: String) {
        if (!isAdded) return
        val context = activity ?: return
        showErrorSnackBar(context.getString(com.quadevel.androidcommons.R.string.failed_to_download_document))
    }

    /**
     * Handles the photo confirmation result: copies the picked content into a file, rejects it
     * with a toast when larger than the configured limit, and sends it with the caption or
     * plainly; a null uri shows the read error. A null limit is passed as 0.
     */
    private fun handlePickedFile(file: Uri?, fileType: String?) {
        file?.let {
            val selectedFile: File = ChatFileUtil.createFileFromUri(
                it,
                DoctorConsultationConfig.requireInstance().applicationContext
            )
            if (ChatFileUtil.isLargerThanMb(
                    selectedFile,
                    (audioVideoSupportConfig.maxFileUploadSizeInMb ?: 0)
                )
            ) {
                Toast.makeText(
                    activity,
                    getString(
                        com.quadevel.doctor.consultation.R.string.max_file_upload,
                        (audioVideoSupportConfig.maxFileUploadSizeInMb ?: 0)
                    ),
                    Toast.LENGTH_SHORT
                ).show()
            } else if (fileType != null && fileType.isNotEmpty()) {
                // A non-empty caption sends the file together with its caption text.
                sendFileWithCaption(selectedFile, fileType)
            } else {
                sendFile(selectedFile)
            }
        } ?: showErrorSnackBar(getString(com.quadevel.doctor.consultation.R.string.chat_error_failed_read_picture))
    }

    /**
     * Reads pd_take_over followed by the consultation id from the TAKEOVER_PREFRENCE preference
     * file; false without a context or a stored value.
     */
    private val isTakeOverPending: Boolean
        get() = context
            ?.getSharedPreferences("TAKEOVER_PREFRENCE", Context.MODE_PRIVATE)
            ?.getBoolean("pd_take_over" + consultationId, false) ?: false

    /**
     * Runs when the parent's consultation detail emits. eRx templates are set up first for every
     * consultation; the AIDA part follows only with AIDA on, a pd_erx consultation and assessment
     * detail present.
     */
    private fun applyAidaAssessment(detail: ConsultationDetail) {
        setupErxTemplates(detail)
        val consultation = detail.consultation
        val aidaAssessmentDetail = consultation?.aidaAssessmentDetail

        if (!isAirbenderEnabled || "pd_erx_consultation" != consultation?.type || aidaAssessmentDetail == null) {
            return
        }

        aidaAssessmentStatus = aidaAssessmentDetail.status
        when (aidaAssessmentDetail.status) {
            "completed" -> {
                // A pending take-over turns the bar into the plain review via markTakenOver;
                // otherwise the bar shows the AIDA suggestion with the sub-status.
                if (isTakeOverPending) {
                    markTakenOver()
                } else {
                    updateStickyReview(
                        "completed",
                        aidaAssessmentDetail.subStatus
                    )
                }
                // The bar is shown for a completed assessment in both cases.
                stickyTextLayout.visibility = View.VISIBLE
            }

            "terminated" -> {
                // Terminated gets the plain review, because updateStickyReview treats every status
                // other than completed that way.
                updateStickyReview("terminated", null)
            }

            else -> {
                // Any other status, such as one still running, hides the bar.
                stickyTextLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Appends one TemplateProduct built from an order item to products; items with package
     * products are typed as package, others as product.
     */
    private fun addTemplateProduct(
        item: MiniConsultationOrderItem?,
        products: MutableList<RecommendedTemplate.TemplateProduct>,
        instruction: String
    ) {
        // Null fields fall back to empty strings, and the dosage unit is the first allowed dosage
        // when there is one.
        val productName = item?.name ?: ""
        val listingId = item?.listingId ?: ""
        val quantity = item?.quantity.toString()
        val dosageUnit = item?.allowedDosages?.firstOrNull() ?: ""
        val sellingUnit = item?.sellingUnit ?: ""
        val packageProducts = SummaryFragment().getPackageTemplateProducts(item)
        val allowedDosages: List<String> = item?.allowedDosages ?: ArrayList<String>()
        // Items that carry bundled products are sent as a package
        val productType = if (!packageProducts.isNullOrEmpty()) "package" else "product"
        val productRisks = item?.productRisks.toProductRisks()
        // The unnamed arguments are passed by position to RecommendedTemplate.TemplateProduct, so
        // their order must follow that constructor.
        products.add(
            RecommendedTemplate.TemplateProduct(
                productName, listingId, quantity, instruction, "1", "", "", "1", dosageUnit, false, "",
                true, sellingUnit, allowedDosages, item?.dosageRx ?: "", productType, packageProducts,
                allergicToPatient = item?.allergicToPatient,
                productRisk = productRisks,
                iterEligible = item?.iterEligible
            )
        )
    }

    /**
     * Copies the selected messages as text: members are mapped by user id so ChatTextUtil can
     * render mentions, and a toast gives the number copied. Nothing is copied without an activity
     * or clipboard service.
     */
    private fun copyMessagesToClipboard(selectedMessages: List<ChatMessage>) {
        var nameMap = HashMap<String, ChatRoomMember>()
        if (null != chatRoom?.chatRoomMembers) {
            for (member in chatRoom?.chatRoomMembers!!) {
                nameMap[member.user.id] = member;
            }
        }
        // The empty prefix is used; a single message comes back bare, several come back as
        // sender-prefixed lines.
        val text = buildChatSummaryText(selectedMessages, "", nameMap)
        if (null != getActivity()) {
            val clipboard: ClipboardManager? =
                requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val clip = ClipData.newPlainText(
                getString(com.quadevel.doctor.consultation.R.string.dc_chat_activity_label_clipboard),
                text
            )
            if (null != clipboard) {
                clipboard.setPrimaryClip(clip)
                Toast.makeText(
                    getContext(),
                    getString(
                        com.quadevel.doctor.consultation.R.string.dc_chat_copied_message,
                        selectedMessages.size
                    ),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Opens the action bar on the first selection and finishes it when the selection empties; the
     * title, delete, reply and copy items then follow the current selection.
     */
    private fun updateActionMode(selectedMessages: List<ChatMessage>) {
        if (selectedMessages.isEmpty() && actionMode != null) {
            actionMode!!.finish()
        } else if (!selectedMessages.isEmpty() && actionMode == null) {
            actionMode = (activity as AppCompatActivity).startSupportActionMode(this)
        }

        if (actionMode != null) {
            actionMode!!.setTitle(
                getString(
                    com.quadevel.doctor.consultation.R.string.dc_chat_selected_message,
                    selectedMessages.size
                )
            )
            // Delete visibility follows only the first selected message.
            selectedMessages.firstOrNull()?.let { updateDeleteMenuVisibility(it) }
            // Reply shows for exactly one message whose delivery status is SENDING or later in the
            // enum's declared order; copy shows only for batches of text, link and reply messages.
            actionMode!!.menu.findItem(com.quadevel.madura.ui.R.id.action_reply).setVisible(
                selectedMessages.size == 1 && selectedMessages[0].deliveryStatus >= ChatMessageDeliveryStatus.SENDING
            )
            actionMode!!.menu.findItem(com.quadevel.madura.ui.R.id.action_copy).setVisible(isTextOnlyBatch(selectedMessages))
        }
    }

     /**
      * Sends the typed text: the copilot tooltip and AIDA views are hidden unless a suggestion is
      * loading, text matching an affiliate pattern is blocked and tracked, and text over
      * MAX_CHAR_LIMIT_IN_CHAT gets the parent's too-long snackbar instead of being sent.
      */
     private fun sendMessage() {
        if (isAdded && isAirbenderCopilotEnabled && !airBenderViewModel.isLoading) {
            airBenderViewModel.setShowTooltip(false)
            aidaResponseContainer?.visibility = View.GONE
            aidaSummaryStatusContainer?.visibility = View.GONE
        }

        val text = messageEditText.getText().toString()
        // The affiliate check comes first, and its return also skips the length check and the
        // copilot tracking below.
        if (isAffiliateLink(text)) {
            showAffiliateLinkBlocked();
            trackChatAffiliateLinkBlocked(consultationId, consultationType)
            return;
        }
        if (text.length > Constants.MAX_CHAR_LIMIT_IN_CHAT) {
            val consultationDetailFragment = parentFragment as? ConsultationDetailFragment
            consultationDetailFragment?.showMessageTooLongSnackbar()
        } else {
            sendTextMessage(text)
        }

        // After a successful copilot reply, the sent text is tracked with the suggestion, its
        // thought process and whether the doctor edited it.
        if (isAirbenderCopilotEnabled && airBenderViewModel.isSuccess) {
            val aiMsg = airBenderViewModel.lastMessageResponse
            val consultationDetailFragment =
                parentFragment as? ConsultationDetailFragment
            trackAidaChatSent(
                params = AidaReplyTrackingParams(
                    consultationId = consultationId,
                    replySuggestion = aiMsg?.message,
                    replyThoughtProcess = aiMsg?.doctorThoughtProcess,
                    sphereId = aiMsg?.sphereRequestId,
                    doctorName = consultationDetailFragment?.doctorName,
                    doctorId = consultationDetailFragment?.doctorId,
                    doctorSpeciality = consultationDetailFragment?.doctorSpecialty,
                    doctorSpecialityId = consultationDetailFragment?.doctorSpecialityId,
                ),
                doctor_chat = text,
                aida_ax_usage = getAidaEditStatus()
            )
        }
    }

    /**
     * Implemented by the parent fragment; some calls here cast the parent to it without a check,
     * so such parents must implement it.
     */
    interface AidaSummaryListener {
        fun onAidaSummary(summary: String)

        fun onAidaEscalationFlag(isEscalation: Boolean)

        fun onAidaSummaryError(isError: Boolean)

        fun onAidaAwaitingFlag(isAwaiting: Boolean)
    }

    /**
     * Lazily read from the config; it supplies the upload size limit, accepted file types and
     * supported consultation types.
     */
    private val audioVideoSupportConfig: AudioVideoSupportConfig by lazy {
        DoctorConsultationConfig.requireInstance().audioVideoSupportConfig
    }

    /**
     * Deletes only the first selected message. Both branches show the same dialog with
     * REQUEST_CODE_DELETE and ask SummaryViewModel to delete after a positive answer; the result
     * arrives in handleDeleteResult. Deleting another sender's message, which the delete item
     * allows only for AIDA messages, is also tracked.
     */
    private fun handleDeleteAction(messages: List<ChatMessage>) {
        val messageToDelete = messages.firstOrNull() ?: return
        val uniqueIds = listOf(messageToDelete.uniqueId)

        // chatAccount must be set here; the non-null assertion throws otherwise.
        if (messageToDelete.isSentBy(chatAccount!!.user)) {
            DialogUtils.showDeleteMessageDialog(
                this,
                REQUEST_CODE_DELETE,
                object : ConfirmationDialogFragment.Callback {
                    override fun onResult(buttonId: Int, requestCode: Int, dialogArgs: Bundle?) {
                        if (requestCode == REQUEST_CODE_DELETE && buttonId == DialogInterface.BUTTON_POSITIVE) {
                            consultationId?.let {
                                summaryViewModel
                                    .deleteMessage(it, uniqueIds, messageToDelete.sender.id)
                            }
                        }
                    }

                    override fun onCancelled(requestCode: Int, args: Bundle?) {}
                }
            )
        } else {
            DialogUtils.showDeleteMessageDialog(
                this,
                REQUEST_CODE_DELETE,
                object : ConfirmationDialogFragment.Callback {
                    override fun onResult(buttonId: Int, requestCode: Int, dialogArgs: Bundle?) {
                        if (requestCode == REQUEST_CODE_DELETE && buttonId == DialogInterface.BUTTON_POSITIVE) {
                            consultationId?.let {
                                summaryViewModel
                                    .deleteMessage(it, uniqueIds, messageToDelete.sender.id)
                            }
                            // The tracked text falls back to empty for messages without text, such
                            // as attachments.
                            AnalyticsUtil.trackDoctorDeleteAidaMessage(
                                consultationId ?: "",
                                "CD",
                                messageToDelete.chatContent.text ?: ""
                            )
                        }
                    }

                    override fun onCancelled(requestCode: Int, args: Bundle?) {}
                }
            )
        }
    }

    private fun dismissDummyClickHandler() {
        hideDummyClickHandler()
    }

    // Returns true when the message is handled here: a message for which the consent prompt has
    // been shown.
    private fun handleMediaConsent(message: ChatMessage): Boolean {
        if (DoctorChatMediaPolicy.isMediaMessage(message)) {
            // A media file that is already stored locally is left to the caller without a consent
            // prompt, which is why this check comes first.
            if (ChatUIConfig.chatServiceProtocol?.getLocalPath(message.id) != null) {
                return false
            }
        }
        // Messages whose delivery status is in OUTGOING_STATUSES open without the consent prompt.
        if (OUTGOING_STATUSES.contains(message.deliveryStatus)) {
            return false
        }
        if (!requiresNsfwConsent(message)) {
            return false
        }
        // Returning true tells onItemMessageClick to stop; the message opens again after consent
        // through handleNsfwConsentResult.
        showNsfwVideoConsent(message)
        return true
    }

    /**
     * Runs the chosen action on the selected messages and always finishes the action mode, so the
     * selection ends after any item, including unknown ones.
     */
    private fun handleActionItem(
        mode: ActionMode,
        item: MenuItem,
        messages: List<ChatMessage>
    ) {
        when (item.itemId) {
            com.quadevel.madura.ui.R.id.action_copy -> copyMessagesToClipboard(messages)
            com.quadevel.madura.ui.R.id.action_delete -> handleDeleteAction(messages)
            // Reply needs at least one message and uses the first.
            com.quadevel.madura.ui.R.id.action_reply -> if (messages.isNotEmpty()) showReplyPreview(messages[0])
        }
        mode.finish()
    }

    /**
     * Completion hook of the eRx card send in sendPrescription; it logs and then runs onComplete
     * when one was given.
     */
    private fun onErxCardCallback(cid: String?, count: Int, onComplete: (() -> Unit)?) {
        Timber.d("[ErxFlow] cid=$cid | Peldavik callback for eRx card")
        if (count > 0) {
            consultationStatus == "closed"
        }
        onComplete?.invoke()
    }

    /**
     * Builds the single MINI_CONSULTATION template holding one product per order item, each
     * product's instruction being its package_frequency_unit value.
     */
    private fun buildMiniConsultationTemplates(orderItems: List<MiniConsultationOrderItem>): List<RecommendedTemplate> {
        val templates = ArrayList<RecommendedTemplate>()
        val prescriptionTitle =
            getString(com.quadevel.doctor.consultation.R.string.mini_consultation_template_title)
        selectRecommendedTemplates(orderItems, templates)

        val products = ArrayList<RecommendedTemplate.TemplateProduct>()
        for (item in orderItems) {
            val packageFrequencyUnit = findPackageFrequencyUnit(item)
            addTemplateProduct(item, products, packageFrequencyUnit)
        }
        templates.add(RecommendedTemplate(12, prescriptionTitle, "MINI_CONSULTATION", false, products))
        return templates
    }

    // Forwards patient messages to Airbender while the consultation is open; the doctor's own
    // eRx card is forwarded only when the eRx explanation is turned off.
    private fun routeMessageToAirbender(message: ChatMessage) {
        message.getContentText()
        // Ids are passed to the copilot as text; a null consultation id becomes an empty string.
        val room = message.roomId.toString()
        val msgId = message.id.toString()
        val cid = consultationId ?: ""

        // Nothing is routed once the consultation is completed or closed, nor for
        // consultation-complete, call-start or call-end messages.
        if (consultationStatus != "completed" && consultationStatus != "closed") {
            if ((message.chatContent as? ChatCustomContent)?.mimeType !=
                ConsultationCompleteMimeType.mimeType
            ) {
                if ((message.chatContent as? ChatCustomContent)?.mimeType !=
                    CallStartMimeType.mimeType
                ) {
                    if ((message.chatContent as? ChatCustomContent)?.mimeType !=
                        CallEndMimeType.mimeType
                    ) {
                        if (!message.isSentBy(chatAccount?.user) &&
                            message.messageType != ChatType.SYSTEM_EVENT
                        ) {
                            // A patient message is routed and ends the check.
                            airBenderViewModel.handleNewMessage(room, msgId, cid)
                            return
                        }
                        // The doctor's eRx card goes to the copilot only when the explanation
                        // config reports enabled as false; a null config or flag is not equal to
                        // false and skips it.
                        if (message.isSentBy(chatAccount?.user) &&
                            (message.chatContent as? ChatCustomContent)?.mimeType ==
                            PrescriptionMimeType.mimeType &&
                            DoctorConsultationConfig.requireInstance()?.erxExplanationConfig?.enabled == false
                        ) {
                            airBenderViewModel.handleNewMessage(room, msgId, cid)
                            return
                        }
                        Timber.d("its doctors message or a system message or its a custom message which is not erx ")
                    }
                }
            }
        }
    }

    /**
     * Sends the room_load event to the two listed plugins; initViews calls it when arguments
     * exist.
     */
    private fun trackRoomLoad() {
        Nias.trackNamedEventForPlugins(
            "room_load", NiasUtils.toPluginList(
                Plugins.APPSFLYER,
                Plugins.CLEVERTAP
            )
        )
    }

    /**
     * For pd_erx consultations with an adapter, installs a ScrollListener driving the sticky bar
     * and builds recommendedTemplates from the order items; any other case, including a pd_erx
     * consultation before the adapter exists, hides the sticky bar.
     */
    private fun setupErxTemplates(consultationDetail: ConsultationDetail) {
        if ("pd_erx_consultation" == consultationDetail.consultation?.type && chatAdapter != null) {
            if (!consultationDetail.orderItem.isNullOrEmpty()) {
                layoutManager = messageRecyclerView.layoutManager as LinearLayoutManager?
                listMessage.addOnScrollListener(
                    ScrollListener(
                        layoutManager,
                        chatAdapter!!,
                        stickyTextLayout,
                        this
                    )
                )
                // The templates are rebuilt from the current order items on each call, replacing
                // the previous list.
                recommendedTemplates = buildMiniConsultationTemplates(consultationDetail.orderItem).toMutableList()
            }
            return
        }
        stickyTextLayout.visibility = View.GONE
    }

    /**
     * Resets the toolbar's voice note, keyboard and send state and then shows the given text when
     * it is non-empty; loadArguments calls it for history chats.
     */
    private fun updateToolbar(content: String?) {
        val listener = toolbarChangeCallbackListener ?: return
        listener.onToolbarReset()
        listener.onVoiceNoteToggled(false)
        listener.onKeyboardVisibilityChanged(false)
        listener.onSendEnabledChanged(false)
        if (!TextUtils.isEmpty(content)) {
            listener.onTextChanged(content!!)
        }
    }

    // Tells the parent AidaSummaryListener when an HMO message bubble is attached to or
    // detached from the chat list while the current tab is visible.
    private fun attachHmoChildListener() {
        val listener = object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: android.view.View) {
                // A view can be attached or detached without an adapter position, so NO_POSITION
                // returns early rather than indexing the adapter.
                val holder = messageRecyclerView.getChildViewHolder(view) ?: return
                if (holder.adapterPosition == androidx.recyclerview.widget.RecyclerView.NO_POSITION) return
                val viewType = chatAdapter?.getItemViewType(holder.adapterPosition) ?: return
                // On attach the view type is tested; on detach below, the message mime type is
                // tested instead.
                if (viewType == TYPE_DOCTOR_HMO && isCurrentTabVisible()) {
                    (parentFragment as? AidaSummaryListener)?.onAidaEscalationFlag(true)
                }
            }

            override fun onChildViewDetachedFromWindow(view: android.view.View) {
                val holder = messageRecyclerView.getChildViewHolder(view) ?: return
                if (holder.adapterPosition == androidx.recyclerview.widget.RecyclerView.NO_POSITION) return
                val message = chatAdapter?.data?.get(holder.adapterPosition) ?: return
                if (getMessageMimeType(message) == HmoMimeType.mimeType && isCurrentTabVisible()) {
                    (parentFragment as? AidaSummaryListener)?.onAidaEscalationFlag(false)
                }
            }
        }
        hmoChildAttachListener = listener
        // The listener is kept so onDestroyView can remove it from the list.
        messageRecyclerView.addOnChildAttachStateChangeListener(listener)
    }

    /**
     * Updates fee cards for one payment result: a card matches when its payload consultation id is
     * contained in the payment reference id, for example id C1 in reference PAY-C1-9. The new
     * status is written back into the card's extra payload and the row is redrawn.
     */
    private fun updatePaymentStatus(paymentStatus: ConsultationPaymentStatus) {
        val adapter = chatAdapter ?: return
        val count = adapter.itemCount
        for (i in 0..<count) {
            if (adapter.getItemViewType(i) == TYPE_PVT_PRACTICE_CONSULTATION_FEE) {
                val message = adapter.data[i]
                val parsed = MimeTypeManager.getMimeTypeProtocol(PvtPracticeConsultationFeeMimeType.mimeType)
                    .parsePayload(JSONObject(message!!.getCustomData()))
                val payload = parsed as PvtPracticeConsultationFeePayload

                // Cards whose content is not custom content are left unchanged even when the ids
                // match.
                if (payload.consultationId?.let { paymentStatus.paymentReferenceId?.contains(it) } == true
                    && message.chatContent is ChatCustomContent
                ) {
                    payload.consultationFeeStatus = paymentStatus.status
                    val chatContent = message.chatContent as ChatCustomContent
                    chatContent.extraPayload = MimeTypeManager.getMimeTypeProtocol(
                        PvtPracticeConsultationFeeMimeType.mimeType
                    ).composeJson(payload, context).toString()
                    adapter.updateMessage(message)
                }
            }
        }
    }

    /**
     * First click handler of the sticky button, set in onViewCreated; updateStickyReview replaces
     * it. The cast requires the parent to implement AidaSummaryReviewListener.
     */
    private fun onAidaFloatingButtonClicked(view: View) {
        if (!isAirbenderEnabled && aidaAssessmentStatus == "completed") {
            if (consultationId != null) {
                (parentFragment as AidaSummaryReviewListener).openAidaSummaryReview("floating_button_ai")
            }
            return
        }
        onFloatingButtonClicked()
    }

    /**
     * Handles the gallery result. With voice and video enabled a video uri is copied and
     * previewed; otherwise the content is copied to a file only to check that it is readable, and
     * the confirmation screen is launched with the original uri and room id.
     */
    private fun handlePickedFile(data: Intent?) {
        if (data == null) {
            val errorFileOpen = getString(com.quadevel.doctor.consultation.R.string.chat_error_failed_open_picture)
            showErrorSnackBar(errorFileOpen)
            return
        }
        val uri = data.data
        if (isVoiceVideoEnabled && uri != null && ChatVideoUtil.isVideoUri(requireContext(), uri)) {
            copyGalleryVideo(uri)
            return
        }
        val pictures: MutableList<String> = ArrayList()
        try {
            if (uri != null) {
                val path = FileUtil.getFileFromUri(requireActivity(), uri).absolutePath
                pictures.add(path)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            showErrorSnackBar(getString(com.quadevel.doctor.consultation.R.string.chat_error_failed_read_picture))
        }

        if (pictures.isNotEmpty()) {
            val photos = ArrayList<ChatPhoto>(pictures.size)
            for (s in pictures) {
                photos.add(ChatPhoto(File(s)))
            }
            // Without a chat room, or before the confirmation launcher is registered, the
            // confirmation screen is not opened.
            val room = chatRoom
            if (room != null) {
                val roomId = room.id
                val photoUri = data.data
                if (photoUri != null && registerForActivityResultChatPhoto != null) {
                    val baseContext = requireActivity().baseContext
                    registerForActivityResultChatPhoto?.launch(
                        PhotoConfirmationDoctorActivity.createIntent(baseContext, roomId, photoUri)
                    )
                }
            }
        }
    }

    /**
     * Shows the AIDA reply; choosing it inserts the text into the message field via
     * insertSuggestion.
     */
    @Composable
    private fun renderAidaResponse() {
        AidaResponseSection(
            viewModel = airBenderViewModel,
            onSelectClick = { text ->
                forwardSuggestionText(text.orEmpty())
            },
        )
    }

    private fun updateEmptyStateVisibility(itemCount: Int) {
        if (itemCount > 0) {
            consultationStatus == "closed"
        }
    }

    /**
     * Handles the camera result: reads the captured photo uri from the chat view model, sends the
     * file when within the size limit and otherwise shows the limit toast; any failure, including
     * an unreadable uri, shows the read error.
     */
    private fun attachCurrentPhoto() {
        try {
            val uri = Uri.parse(chatViewModel.capturedPhotoUri)
            val photoFile = ChatFileUtil.createFileFromUri(uri, DoctorConsultationConfig.requireInstance().applicationContext)
            val photo = ChatPhoto(photoFile)

            if (!ChatFileUtil.isLargerThanMb(
                    photo.photoFile!!, audioVideoSupportConfig.maxFileUploadSizeInMb ?: 0)
            ) {
                sendFile(photo.photoFile!!)
            } else {
                Toast.makeText(
                    activity,
                    getString(
                        com.quadevel.doctor.consultation.R.string.max_file_upload, audioVideoSupportConfig.maxFileUploadSizeInMb ?: 0
                    ),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        } catch (unused: Exception) {
            val errorFileOpen = getString(com.quadevel.doctor.consultation.R.string.chat_error_failed_read_picture)
            showErrorSnackBar(errorFileOpen)
            unused.printStackTrace()
        }
    }

    private fun forwardSuggestionText(text: String) {
        insertSuggestion(text)
    }

    /**
     * Only ever hides the delete item: always with AIDA off, and otherwise when the message is
     * neither the doctor's nor from Airbender. In the other cases the inflated menu's visibility
     * stands.
     */
    private fun updateDeleteMenuVisibility(message: ChatMessage) {
        if (!isAirbenderEnabled) {
            actionMode?.menu?.findItem(com.quadevel.madura.ui.R.id.action_delete)?.isVisible = false
            actionMode?.menu?.findItem(com.quadevel.madura.ui.R.id.action_delete)?.isVisible = false
            return
        }
        if (
            !(message.isSentBy(chatAccount!!.user) || message.isFromAirbender())
        ) {
            actionMode?.menu?.findItem(com.quadevel.madura.ui.R.id.action_delete)?.isVisible = false
            actionMode?.menu?.findItem(com.quadevel.madura.ui.R.id.action_delete)?.isVisible = false
        }
    }

    /**
     * Removes every pending callback on the handler, which only ever holds the timeout, and drops
     * the handler so the next schedule makes a new one.
     */
    private fun cancelAidaSummaryTimeout() {
        aidaSummaryTimeoutHandler?.removeCallbacksAndMessages(null)
        aidaSummaryTimeoutHandler = null
    }

    /**
     * Shown while the view model's tooltip flag is true; the tooltip explains the last reply with
     * its thought process, and both dismiss and the action button close it.
     */
    @Composable
    private fun renderWhySuggestionTooltip() {
        if (airBenderViewModel.showTooltip.collectAsState().value) {
            val tooltipText = getString(
                com.quadevel.doctor.consultation.R.string.why_this_suggestion
            )

            TooltipCompose(
                    TooltipData(
                    title = tooltipText,
                    message = airBenderViewModel.lastMessageResponse?.doctorThoughtProcess,
                    tooltipPointerDirection = TooltipPointerDirection.BOTTOM,
                    tooltipDistance = airBenderViewModel.tooltipIconOffsetDp?.dp,

                    onDismiss = { dismissWhyTooltip() },

                    tooltipBgColor = com.quadevel.doctor.consultation.R.color.black_text_color,

                    tooltipTextcolor = com.quadevel.doctor.consultation.R.color.white,

                    onActionButtonClick = { dismissWhyTooltip() }
                )
            )
        }
    }

    /**
     * Scans the visible rows from first to last for an HMO message and, when the summary is
     * enabled, reports the negation to the parent. Example: rows 3 to 7 visible with an HMO
     * message at 5 report false; none reports true.
     */
    private fun notifyHmoVisibility() {
        if (::listMessage.isInitialized) {
            val recyclerView = listMessage
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
            var startPos = layoutManager?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION
            val endPos = layoutManager?.findLastVisibleItemPosition() ?: RecyclerView.NO_POSITION
            var hasHmoVisible = false

            if (startPos != RecyclerView.NO_POSITION && endPos != RecyclerView.NO_POSITION && startPos <= endPos) {
                while (startPos <= endPos) {
                    val position = startPos
                    // Rows past the adapter's end are skipped instead of read.
                    val isOutOfBounds = position < 0 || position >= (chatAdapter?.itemCount ?: 0)
                    if (isOutOfBounds) {
                        if (startPos == endPos) break
                        startPos++
                        continue
                    }
                    val message = chatAdapter
                        ?.data
                        ?.get(position) as? ChatMessage

                    if (message?.let { getMessageMimeType(it) } == HmoMimeType.mimeType) {
                        hasHmoVisible = true
                        break
                    }
                    if (startPos == endPos) break
                    startPos++
                }
            }

            // The escalation flag is sent only while the AIDA summary is enabled.
            val isSummaryEnabled = summaryViewModel.isAidaSummaryEnabled() == true
            if (isSummaryEnabled) {
                (parentFragment as? AidaSummaryListener)?.onAidaEscalationFlag(!hasHmoVisible)
            }
        }
    }

    /**
     * Called from onResume so the escalation flag matches what is on screen after returning.
     */
    private fun refreshAidaSummaryVisibility() {
        if (summaryViewModel.isAidaSummaryEnabled() == true) {
            notifyHmoVisibility()
        }
    }

    /**
     * Applies the parent's order items: the header shows the count, for example 3 items as "3
     * Medicine Requested", and the JSON array is written into the first mini-consultation card's
     * payload under order_items. An empty array changes nothing.
     */
    private fun updateOrderItems(orderItems: JSONArray) {
        if (chatAdapter != null && orderItems.length() > 0) {
            updateStickyReviewIcon(false)
            totalItemsRequested.text = (orderItems.length().toString() + strMedecineReq)
            for (i in 0 until chatAdapter!!.itemCount) {
                // Only the first message of this view type carries the order items
                if (chatAdapter!!.getItemViewType(i) == TYPE_MINI_CONSULTATION_PRESCRIPTION) {
                    val msg =
                        (chatAdapter!!.data.get(i) as ChatMessage)
                    // A row of that view type without custom content is still the first one, so
                    // the loop stops without updating anything.
                    if (msg.chatContent is ChatCustomContent) {
                        val content = msg.chatContent as ChatCustomContent

                        val extraPayloadJson = JSONObject(content.extraPayload)
                        extraPayloadJson.put("order_items", orderItems)

                        content.extraPayload = extraPayloadJson.toString()
                        chatAdapter!!.updateMessage(msg)

                    }
                    break
                }
            }
        }
    }

    private fun selectRecommendedTemplates(
        orderItems: List<MiniConsultationOrderItem>?,
        allRecommendedTemplates: List<RecommendedTemplate>
    ): List<RecommendedTemplate> {

        if (orderItems.isNullOrEmpty()) {
            return allRecommendedTemplates
        }

        return allRecommendedTemplates
    }

    private fun hideAidaSummaryError() {
        aidaSummaryErrorContainer?.visibility = View.GONE
    }

    private fun dismissWhyTooltip() {
        airBenderViewModel.setShowTooltip(false)
    }

    /**
     * Only aida_approved and aida_rejected show the pill, each with its own text and colours; null
     * and every other value hide it.
     */
    private fun updateStickyAidaStatus(status: String?) {
        if (status != null) {
            stickyAidaStatusText.visibility = View.VISIBLE
            when (status) {
                "aida_approved" -> {
                    stickyAidaStatusText.setText(com.quadevel.doctor.consultation.R.string.aida_prescribed)
                    stickyAidaStatusText.setBackgroundColor(
                        ResourceUtil.getColor(
                            requireContext(),
                            com.quadevel.doctor.consultation.R.color.color_E6F3EF
                        )
                    )
                    stickyAidaStatusText.setTextColor(
                        ResourceUtil.getColor(
                            requireContext(),
                            com.quadevel.doctor.consultation.R.color.color_045136
                        )
                    )
                }

                "aida_rejected" -> {
                    stickyAidaStatusText.setText(com.quadevel.doctor.consultation.R.string.aida_rejected)
                    stickyAidaStatusText.setBackgroundColor(
                        ResourceUtil.getColor(
                            requireContext(),
                            com.quadevel.doctor.consultation.R.color.color_EEF0F7
                        )
                    )
                    stickyAidaStatusText.setTextColor(
                        ResourceUtil.getColor(
                            requireContext(),
                            com.quadevel.doctor.consultation.R.color.color_35406B
                        )
                    )
                }

                else -> {
                    stickyAidaStatusText.visibility = View.GONE
                }
            }
        } else {
            stickyAidaStatusText.visibility = View.GONE
        }
    }

    /**
     * For several messages each line is the sender name, a colon and the text or attachment url,
     * ending with a newline. Example: two messages give "Doctor: hi\nPatient: ok\n" with an empty
     * prefix.
     */
    private fun buildChatSummaryText(
        chats: List<ChatMessage>,
        prefix: String,
        nameMap: HashMap<String, ChatRoomMember>
    ): String {
        var result = prefix
        if (chats.size == 1) {
            val c = chats[0]
            // A single message is returned on its own, without the prefix
            return if (c.isAttachmentMessage()) {
                (c.getAttachmentUrl())!!
            } else {
                ChatTextUtil.createChatSpannableText(c.getContentText(), nameMap).toString()
            }
        } else {
            for (c in chats) {
                result += c.sender.name + ": "
                val content: String? = if (c.isAttachmentMessage()) {
                    c.getAttachmentUrl()
                } else {
                    ChatTextUtil.createChatSpannableText(c.getContentText(), nameMap).toString()
                }
                result += content
                result += "\n"
            }
        }
        return result
    }

    /**
     * Implemented by the parent when it handles medicine requests; the sticky review click casts
     * without a check, while the other callers test for it first.
     */
    interface MedicineRequestReviewListener {
        fun onMedicineRequestSubmitted(
            consultationId: String,
            recommendedTemplates: MutableList<RecommendedTemplate>,
            source: String?
        )

        fun getRecommendedTemplatesLiveData(): LiveData<JSONArray>

        fun onMedicineTemplatesSelected(
            consultationId: String,
            recommendedTemplates: MutableList<RecommendedTemplate>
        )

        fun getConsultationDetailLiveData(): LiveData<ConsultationDetail>

        fun onCallPatientRequested()
    }

    /**
     * On success the take-over bar and input are refreshed and pd_erx take-overs are tracked; on
     * failure the room is reloaded and the take-over bar hidden.
     */
    private fun handleTakeOverResult(fragment: DoctorChatFragment, either: Either<UCError, Unit>) {
        when (either) {
            is Either.Right -> {
                fragment.updateTakeOverVisibility()
                if (fragment.consultationType == "pd_erx_consultation") {
                    AnalyticsUtil.trackTakeOver(fragment.consultationId, "medicine_consultation")
                }
            }
            is Either.Left -> {
                Timber.d(fragment.logTag, "Take over failed")
                fragment.reloadMessages(fragment.isHistory, false)
                fragment.setTakeOverVisibility(false)
            }
        }
    }

    /**
     * A failed delete reloads the room; success is only logged.
     */
    private fun handleDeleteResult(fragment: DoctorChatFragment, either: Either<UCError, Unit>) {
        when (either) {
            is Either.Right -> {
                Timber.d(fragment.logTag, "Delete message sucessful")
            }
            is Either.Left -> {
                Timber.d(fragment.logTag, "Delete message failed")
                fragment.reloadMessages(fragment.isHistory, false)
            }
        }
    }

    /**
     * Template categories fetched in onCreateView arrive here; success builds the template panel
     * and an error hides the template icon.
     */
    private fun observeDoctorTemplates() {
        val data = summaryViewModel.doctorTemplate
        data.observe(viewLifecycleOwner) { template -> handleDoctorTemplate(this, template) }
    }

    /**
     * Loading shows nothing; only the final states change the screen.
     */
    private fun handleDoctorTemplate(fragment: DoctorChatFragment, template: SummaryViewModel.DoctorTemplate) {
        when (template) {
            is SummaryViewModel.DoctorTemplate.Success -> {
                fragment.createTemplatePanel(template.response.toMutableList())
            }
            is SummaryViewModel.DoctorTemplate.Error -> {
                fragment.hideTemplateIcon()
            }
            is SummaryViewModel.DoctorTemplate.Loading -> {
                // Nothing is shown while loading
            }
        }
    }

    private fun showDeleteDialog(fragment: DoctorChatFragment, view: View) {
        DialogUtils.showDeleteMessageDialog(fragment, 1001, fragment)
    }

    private fun clearAdapterFilter() {
        if (chatAdapter != null) chatAdapter?.clearSelection()
    }

    private fun notifyAidaEscalationFlag() {
        (parentFragment as? AidaSummaryListener)?.onAidaEscalationFlag(false)
    }

    /**
     * Runs after each showMessages. A consultation-summary message anywhere in the list calls
     * updateAidaSummaryVisibility and clears the stored state and start time; otherwise the last
     * AIDA status message in adapter order with a terminated or completed status starts the loader
     * from its createdAt. Any exception is logged and ignored.
     */
    private fun refreshAidaSummaryState() {
        try {
            // Skips the scan only when closed, the flag is exactly false and the type is not
            // online; a null flag does not match false.
            if (isConsultationClosed() && isChatFlagEnabled() == false && consultationType != "online") {
                updateAidaSummaryVisibility()
                return
            }
            val adapterCount = chatAdapter?.itemCount ?: 0
            var shouldStartSummary = false
            var summaryStartTime = 0L
            for (index in 0 until adapterCount) {
                val message = chatAdapter?.data?.takeIf { chatAdapter != null }?.get(index) as? ChatMessage
                val mimeType = (message?.chatContent as? ChatCustomContent)?.mimeType
                if (mimeType == ConsultationSummaryMimeType.mimeType) {
                    updateAidaSummaryVisibility()
                    aidaSummaryCurrentState = AidaSummaryState.NONE
                    aidaSummaryStartTime = 0
                    return
                }
                if (mimeType == AidaAssessmentStatusMimeType.mimeType) {
                    val status = (message?.toAidaAssessmentStatusPayload())?.status
                    if (status.equals("terminated", ignoreCase = true) || status.equals("completed", ignoreCase = true)) {
                        shouldStartSummary = true
                        summaryStartTime = message!!.createdAt
                    }
                }
            }

            // Without any ending status message the summary area is only reset.
            if (shouldStartSummary) {
                aidaSummaryStartTime = summaryStartTime
                startAidaSummary()
            } else {
                updateAidaSummaryVisibility()
            }
        } catch (e: Exception) {
            Timber.d("Error occured while computing consultation summary")
        }
    }

    /**
     * Marks the AIDA result as taken over, so the sticky bar shows the plain review, then
     * refreshes the take-over bar and input.
     */
    private fun markTakenOver() {
        isTakenOverMedcone = true
        updateStickyReview("completed", null)
        updateTakeOverVisibility()
    }

    /**
     * Only pd_erx consultations use the bar. A completed status before take-over shows the AIDA
     * suggestion line, icon and status pill with the click going to onStickyAidaClick; every other
     * case shows the item count, the prescription icon and onStickyReviewClick. Example: 2 order
     * items read "2 Medicine Requested".
     */
    private fun updateStickyReview(status: String?, assessmentAction: String?) {
        if (consultationType == "pd_erx_consultation") {
            if (status != null &&
                status.equals("completed", ignoreCase = true) &&
                isTakenOverMedcone == false) {
                stickyReviewButton.setOnClickListener { view -> onStickyAidaClick(this, view) }
                totalItemsRequested.text =
                    context?.getString(com.quadevel.doctor.consultation.R.string.aida_made_a_suggestion_for_you)
                updateStickyAidaStatus(assessmentAction)
                updateStickyReviewIcon(true)
            } else {
                stickyReviewButton.setOnClickListener { view -> onStickyReviewClick(this, view) }
                totalItemsRequested.text = consultationDetails?.orderItem?.size.toString() + strMedecineReq
                updateStickyReviewIcon(false)
                updateStickyAidaStatus(null)
            }
            stickyTextLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Resets the summary area to the non-error state: containers show when the questionnaire flag
     * or AIDA is on, the error hides, the state returns to NONE and the timeout is cancelled.
     * Nothing happens once the fragment is not added.
     */
    private fun updateAidaSummaryVisibility() {
        if (!isAdded) return
        if (!isHealthQuestionnaireStatus && !isAirbenderEnabled) {
            aidaSummaryStatusContainer?.visibility = View.GONE
            aidaSummaryLoadingContainer?.visibility = View.GONE
        } else {
            aidaSummaryStatusContainer?.visibility = View.VISIBLE
            aidaSummaryLoadingContainer?.visibility = View.VISIBLE
        }

        aidaSummaryErrorContainer?.visibility = View.GONE
        aidaSummaryCurrentState = AidaSummaryState.NONE
        cancelAidaSummaryTimeout()
    }

    /**
     * With AIDA off, acts like the floating button; otherwise sends the templates to the parent
     * with an empty source, doing nothing while the id or templates are null. The cast requires
     * the parent to implement MedicineRequestReviewListener.
     */
    private fun onStickyReviewClick(fragment: DoctorChatFragment, view: View) {
        if (!fragment.isAirbenderEnabled) {
            fragment.onFloatingButtonClicked()
            return
        }
        val consultationId = fragment.consultationId
        val recommendedTemplates = fragment.recommendedTemplates
        if (consultationId != null && recommendedTemplates != null) {
            (fragment.parentFragment as MedicineRequestReviewListener)
                .onMedicineRequestSubmitted(consultationId, recommendedTemplates, "")
        }
    }

    /**
     * With AIDA on and the assessment completed, calls the parent's onSummaryReceived when a
     * consultation id exists; otherwise falls back to the floating button path.
     */
    private fun onStickyAidaClick(fragment: DoctorChatFragment, view: View) {
        if (fragment.isAirbenderEnabled && fragment.aidaAssessmentStatus == "completed") {
            if (fragment.consultationId != null) {
                (fragment.parentFragment as AidaSummaryReviewListener)
                    .onSummaryReceived("floating_button_ai")
            }
            return
        }
        fragment.onFloatingButtonClicked()
    }

    private fun clearPmiShown() {
        val context = context ?: return
        val sp = context.applicationContext?.getSharedPreferences(
            "pmi_shown",
            Context.MODE_PRIVATE
        ) ?: return
        val key = "pmi_shown" + consultationId
        sp.edit().remove(key).apply()
    }

    /**
     * Called through setAidaAssessmentStatus. Terminated, completed or a pending take-over only
     * refresh the take-over state; any other status hides the input and shows the take-over bar.
     */
    private fun updateAidaStatus(assessmentAction: String?) {
        if (assessmentAction.equals("terminated", ignoreCase = true)
            || assessmentAction.equals("completed", ignoreCase = true)) {
            updateTakeOverVisibility()
            return
        }

        if (isTakeOverPending) {
            updateTakeOverVisibility()
            return
        }

        messageInputPanel?.visibility = View.GONE
        setTakeOverVisibility(true)
    }

    private fun onMedicineRequestClick(fragment: DoctorChatFragment, view: View) {
        showDeleteDialog(fragment, view)
    }

    /**
     * Called when the take-over button is enabled; with AIDA on and a pending take-over, the
     * header shows the item count.
     */
    private fun updateRequestedItemsText() {
        if (isAirbenderEnabled == true) {
            if (isTakeOverPending) {
                totalItemsRequested.text = consultationDetails?.orderItem?.size.toString() + strMedecineReq
            }
        }
    }

    private fun unitResult() = Unit

    /**
     * The close button on the summary error only hides the error; nothing is retried here.
     */
    private fun onAidaRetryClick(fragment: DoctorChatFragment, view: View) {
        fragment.hideAidaSummaryError()
    }

    // Removes the first assessment request after the health questionnaire whose key matches ASSESSMENT_KEY
    private fun removeAssessmentRequests() {
        // The first health assessment request with ASSESSMENT_KEY that comes after a form recap
        // row is removed. The loop breaks right after the removal, so later indices never shift
        // under it.
        if (chatAdapter != null) {
            val adapterCount = chatAdapter?.itemCount
            var removed = false
            var isHealthQuestionnaireFound = false
            adapterCount?.let {
                for (index in 0 until it) {
                    if (!isHealthQuestionnaireFound) {
                        isHealthQuestionnaireFound = chatAdapter?.getItemViewType(index) == TYPE_FORM_RECAP
                    }
                    if (chatAdapter?.getItemViewType(index) == TYPE_HEALTH_ASSESSMENT && isHealthQuestionnaireFound) {
                        val arMessage = chatAdapter!!.data.get(index) as ChatMessage?

                        val payload = MimeTypeManager.getMimeTypeProtocol(AssessmentRequestMimeType.mimeType).parsePayload(JSONObject(arMessage!!.getCustomData())) as? AssessmentRequestPayload

                        payload?.let {
                            if (payload.assessmentKey == ASSESSMENT_KEY) {
                                chatAdapter?.removeItemAt(index)
                                removed = true
                            }
                        }
                    }
                    if (removed) break
                }
            }
        }
    }

    /**
     * The copy runs in the view lifecycle scope, so it stops with the view; the limit is the
     * configured MB value, 0 when unset.
     */
    private fun copyGalleryVideo(data: Uri) {
        val context = context ?: return
        val maxFileBytes = audioVideoSupportConfig.maxFileUploadSizeInMb ?: 0

        viewLifecycleOwner.lifecycleScope.launch {
            copyGalleryVideo(context, data, maxFileBytes)
        }
    }

    /**
     * After a page of messages, asks for older ones when at least 20 rows are loaded but fewer
     * than 20 are displayable custom messages. Example: 25 rows with 12 such messages load more,
     * 20 such messages latch noNeedToLoadMoreAnyMore, and fewer than 20 rows do nothing.
     */
    private fun checkLoadMoreMessages() {
        if (!noNeedToLoadMoreAnyMore) {
            val adapterCount = chatAdapter?.itemCount ?: 0
            if (adapterCount >= 20) {
                var eligibleCount = 0
                for (index in 0 until adapterCount) {
                    val message = chatAdapter?.data?.takeIf { chatAdapter != null }?.get(index) as? ChatMessage
                    val messageType = message?.messageType
                    // Testing each row with shouldDisplayMessage also runs its side effects, such
                    // as AIDA status handling and call tracking.
                    if (messageType == ChatType.CUSTOM && shouldDisplayMessage(message!!)) {
                        eligibleCount++
                    }
                }

                if (eligibleCount < 20) {
                    processLastMessage()
                } else {
                    noNeedToLoadMoreAnyMore = true
                }
            }
        }
    }

    // Falls back to the built-in patterns when the config has none
    private fun isAffiliateLink(text: String): Boolean {
        val default = listOf(
            "(https?://)?(www\\.)?shortlink\\.example",
            "exampleapp://z/"
        )
        val patterns =
            DoctorConsultationConfig.requireInstance().affiliateBlockedPatterns
                ?.takeIf { it.isNotEmpty() }
                ?: default

        // Patterns match case-insensitively anywhere in the text; an invalid pattern is logged and
        // counts as no match, so the others are still tried. An empty configured list also falls
        // back to the defaults.
        return patterns.any { pattern ->
            try {
                Regex(pattern, RegexOption.IGNORE_CASE).containsMatchIn(text)
            } catch (e: PatternSyntaxException) {
                Timber.w(e, "Invalid affiliate link pattern: $pattern")
                false
            }
        }
    }

    /**
     * Binds the views initViews needs before it reads arguments; the sticky and summary views are
     * bound later in onViewCreated.
     */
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
        // An empty list counts as text-only, since all is true for no elements.
        return messageList.all {
            it.messageType == ChatType.TEXT ||
                it.messageType == ChatType.LINK ||
                it.messageType == ChatType.REPLY
        }
    }

    /**
     * The dummy click overlay only hides itself when tapped.
     */
    private fun forwardTemplateClick(fragment: DoctorChatFragment, view: View) {
        fragment.dismissDummyClickHandler()
    }

    /**
     * The send button's click handler; it sends the typed text through sendMessage.
     */
    private fun forwardTakeOverClick(fragment: DoctorChatFragment, view: View) {
        fragment.sendMessage()
    }

    private fun ignoreClick(view: View) {}

    private fun handleActivityResult(fragment: DoctorChatFragment, result: ActivityResult) {
        fragment.handleVideoPreviewResult(result.resultCode, result.data)
    }

    /**
     * Runs when the call feature installs or reports no status: asks the parent to call the
     * patient only when audio or video was requested and the parent implements the listener, and
     * always removes call-install-fail cards.
     */
    private fun dfmCallPatient(){
        DFMUtils.logMessage(TAG, getDfmModuleName(),
            "dfmCallPatient() , isAudioClicked : $isAudioClicked , isVideoClicked : $isVideoClicked,  " +
                "IsMedicineRequestReviewListener : ${parentFragment is MedicineRequestReviewListener}")
        if ((isAudioClicked || isVideoClicked) && (parentFragment is MedicineRequestReviewListener)) {
                (parentFragment as MedicineRequestReviewListener).onCallPatientRequested()
        }
        removeCallInstallFailMessages()
    }

    /**
     * true shows the AIDA suggestion icon; false and null show the prescription icon.
     */
    private fun updateStickyReviewIcon(isAidaSummaryReady: Boolean?) {
        if (isAidaSummaryReady == true) {
            stickyReviewImage.setImageDrawable(
                ContextCompat.getDrawable(
                    ChatUIConfig.appContext,
                    R.drawable.ic_aida_suggestion_documents
                )
            )
        } else {
            stickyReviewImage.setImageDrawable(
                ContextCompat.getDrawable(
                    ChatUIConfig.appContext,
                    R.drawable.ic_digital_prescription
                )
            )
        }
    }

    /**
     * May be null; callers compare with true or false, so null matches neither.
     */
    private fun isChatFlagEnabled(): Boolean? {
        return DoctorConsultationConfig.requireInstance().airbenderConfig.airbenderFeatureFlag
    }

    /**
     * Opens the gallery picker. When voice/video is enabled any accepted media type can be picked,
     * otherwise only images.
     * */
    private fun launchGalleryPicker() {
        val intent = Intent()
        intent.action = Intent.ACTION_GET_CONTENT
        if (isVoiceVideoEnabled) {
            intent.type = "*/*"
            intent.putExtra(
                Intent.EXTRA_MIME_TYPES,
                DoctorChatMediaPolicy.getAcceptedMimeTypes(true)
            )
        } else {
            intent.type = "image/*"
        }
        registerForActivityResultGallery?.launch(intent)
    }

    /**
     * The height never goes below the template keyboard height. Example: a 200 px keyboard with a
     * 300 px minimum sets 300 px.
     */
    private fun setKeyboardHeight(height: Int) {
        Log.i(TAG, "setKeyBoardHeight $height")
        val emojiCombinedHeight = mKeyBoardHeight.layoutParams as LinearLayout.LayoutParams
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
            // Each of / \ : * ? " < > | becomes an underscore, so plan/v1.pdf becomes plan_v1.pdf;
            // a name that ends up empty gets the default.
            var cleanFileName = fileName.replace(Regex("[/\\\\:*?\"<>|]"), "_").trim()
            if (cleanFileName.isEmpty()) {
                cleanFileName = "meal_plan.pdf"
            }

            // The app-specific downloads folder; it is null when shared storage is not available,
            // which ends here with the error snackbar.
            val externalFilesDir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            // Check if the directory is accessible
            if (externalFilesDir == null) {
                val errorMessage = activity.getString(com.quadevel.androidcommons.R.string.failed_to_download_document)
                showErrorSnackBar(errorMessage)
                return
            }

            val destinationFile = File(externalFilesDir, cleanFileName)

            // Delete existing file to avoid duplicates or write errors
            if (destinationFile.exists()) {
                destinationFile.delete()
            }

            // DownloadManager writes to the destination file and notifies when done; the receiver
            // registered below reports the outcome by toast.
            val request = DownloadManager.Request(Uri.parse(url))
            request.setTitle(cleanFileName)
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            request.setDestinationUri(Uri.fromFile(destinationFile))
            request.setMimeType("application/pdf")
            val downloadManager =
                activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

            val downloadId = downloadManager.enqueue(request)
            registerMealPlanDownloadReceiver(activity, downloadManager, downloadId, cleanFileName)
        } catch (e: Exception) {
            // Any exception while preparing or enqueuing, such as a url DownloadManager rejects,
            // shows the same error snackbar.
            val errorMessage = activity.getString(com.quadevel.androidcommons.R.string.failed_to_download_document)
            showErrorSnackBar(errorMessage)
        }
    }

    /**
     * Builds the template panel only while attached to an activity.
     */
    private fun createTemplatePanel(categories: MutableList<Category>) {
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

    /**
     * For online consultations, clears the questionnaire flags, restores the input panel, updates
     * the parent's state and asks it to refetch the consultation detail; other types are left as
     * they are.
     */
    private fun enableCallAndTextbox() {
        if (consultationType == "online") {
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

    /**
     * The call completion is tracked every time this runs, and it runs whenever a call-end message
     * is tested for display.
     */
    private fun shouldShowCallEndMessage(message: ChatMessage): Boolean {
        val callPayload = message.toCallPayload()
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
        // Example: a call with duration 0, reason TIMEOUT, a call user id other than the doctor's
        // and sent from the doctor's account is shown; the same with a duration of 45 is shown by
        // the first check, and one with an empty reason is hidden.
        if (!TextUtils.isEmpty(callUserId) && !TextUtils.isEmpty(chatAccountUserId) &&
            !callUserId.equals(chatAccountUserId, ignoreCase = true) && isMissedCall &&
            message.isSentBy(chatAccount!!.user)
        ) {
            return true
        }

        return false
    }

    /**
     * Runs from shouldDisplayMessage for every AIDA status message shown or sent. The parent must
     * implement AidaSummaryListener since the casts are unchecked; it gets the status, the
     * awaiting flag from consultationProfileMismatch and, for terminated, an error flag of false.
     * The sticky bar and pill follow the payload.
     */
    private fun handleAidaStatusMessage(message: ChatMessage) {
        val payload = message.toAidaAssessmentStatusPayload()
        aidaAssessmentStatus = payload.status
        val aidaStatus = payload.status
        if (aidaStatus != null) {
            (parentFragment as AidaSummaryListener).onAidaSummary(aidaStatus)
        }
        updateStickyReview(payload.status, payload.subStatus)
        updateStickyAidaStatus(payload.status)
        (parentFragment as AidaSummaryListener).onAidaAwaitingFlag(
            payload.consultationProfileMismatch == true
        )

        if (payload.status.equals("terminated")) {
            (parentFragment as AidaSummaryListener).onAidaSummaryError(false)
        }
        Timber.d("AidaCustomMimeTypeReceived with escalationReason -> ${payload.escalationReason}}")
    }

    /**
     * Shows the input while the consultation is open and hides it with the AIDA bottom layout once
     * closed; the take-over bar is hidden in both cases, and the restriction check runs last, so
     * with that feature on its result decides the input's visibility.
     */
    private fun updateTakeOverVisibility() {
        if (!isConsultationClosed()) {
            messageInputPanel?.visibility = View.VISIBLE
            setTakeOverVisibility(false)
        } else {
            messageInputPanel?.visibility = View.GONE
            setTakeOverVisibility(false)
            hideAidaBottomLayout()
        }
        updateChatRestrictionVisibility()
    }

    /**
     * True when the chat service's local path for the message is the given file; false when there
     * is no service or path.
     */
    private fun isLocalFileForMessage(message: ChatMessage, file: File): Boolean {
        return ChatUIConfig.chatServiceProtocol?.getLocalPath(message.id)?.let {
            it.absolutePath == file.absolutePath
        } ?: false
    }

    /**
     * A patient text while waiting for the questionnaire unlocks the input; then the custom mime
     * type picks the reaction, and other mime types do nothing here.
     */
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
            ConsultationCompleteMimeType.mimeType -> {
                // The consultation is over: the input is disabled, the AIDA reply and summary
                // views are hidden, the copilot is told, and the parent's questionnaire flag is
                // cleared.
                disableChatInput()
                hideAidaResponse()
                hideAidaSummaryViews()
                airBenderViewModel.setConsultationCompleted(true)
                (parentFragment as? ConsultationDetailFragment)?.setHealthQuestionnaireStatus(false)
            }

            FormRecapMimeType.mimeType -> {
                Timber.tag("hq_status").d("enabled input panel after receiving form recap")
                enableCallAndTextbox()
            }

            AidaAssessmentStatusMimeType.mimeType -> {
                handleAidaSummaryMessage(message)
            }

            ConsultationSummaryMimeType.mimeType -> {
                // A summary message for an online consultation with the flag on removes the AIDA
                // bottom layout and any summary error.
                if (isChatFlagEnabled() == true && consultationType == "online") {
                    hideAidaBottomLayout()
                    hideAidaSummaryError()
                }
            }
        }
    }

    /**
     * Opens the document picker: consultation types listed in the config accept its
     * comma-separated upload types, so application/pdf,image/png gives two types; other
     * consultations accept PDF only.
     */
    private fun launchPdfPicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        if (audioVideoSupportConfig.supportedConsultationTypes.orEmpty().contains(consultationType)) {
            intent.type = "*/*"
            intent.putExtra(
                Intent.EXTRA_MIME_TYPES,
                audioVideoSupportConfig.supportedFileUploadTypes.orEmpty().split(",").toTypedArray()
            )
        } else {
            intent.type = "application/pdf"
        }

        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // Read permission is granted on the returned uri so the file can be copied afterwards.
        intent.flags = intent.flags or Intent.FLAG_GRANT_READ_URI_PERMISSION
        registerForActivityResultPdf?.launch(intent)
    }

    private lateinit var amendClinicalProceduresConfigDelegate:
        Lazy<ConsultationConfigurationApi.ApiAmendClinicalProceduresConfig>

    private lateinit var airBenderViewModelDelegate: Lazy<AirBenderViewModel>

    /**
     * Re-reads whether media is allowed; the voice note input is created the first time media is
     * allowed, and the gate follows the current value afterwards.
     */
    private fun updateVoiceNoteState() {
        isVoiceVideoEnabled = isMediaAllowed()
        if (isVoiceVideoEnabled) {
            initVoiceNoteInput()
        }
        voiceNoteViewModel?.setMaxDuration(Constants.DefaultAudioVideoSupportConfig.DEFAULT_MAX_VOICE_NOTE_DURATION_SECONDS)
        voiceNoteInput?.setGateOn(isVoiceVideoEnabled)
    }

    /**
     * Take-over dialog with request 1001; a confirmed result reaches onResult, which refetches the
     * consultation detail.
     */
    private fun showDialogOnClick(view: View) {
        DialogUtils.showTakeOverDialog(this, 1001, this)
    }

    /**
     * Registers the gallery, document and photo confirmation launchers; all three ignore results
     * other than RESULT_OK.
     */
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
                result.data?.run {
                    this@DoctorChatFragment.handlePickedDocument(this, arrayListOf())
                    // The overlay is hidden once a document comes back.
                    dummyClickHandlerLayout.visibility = View.GONE
                } ?: showErrorSnackBar(getString(R.string.chat_error_failed_open_file))
            }
        }
        registerForActivityResultChatPhoto = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.run {
                    // The confirmation screen's uri and caption extras go to handlePickedFile.
                    this@DoctorChatFragment.handlePickedFile(
                        Uri.parse(getStringExtra("image_uri")),
                        getStringExtra("image_caption")
                    )
                } ?: showErrorSnackBar(getString(R.string.chat_error_failed_open_picture))
            }
        }
    }

    /**
     * Writes true under the same key isPmiShown reads; nothing is written without a context.
     */
    private fun markPmiShown() {
        context?.applicationContext?.run {
            getSharedPreferences("pmi_shown", Context.MODE_PRIVATE)
                ?.edit()
                ?.putBoolean("pmi_shown$consultationId", true)
                ?.apply()
        }
    }

    /**
     * Builds the voice note controller once: it needs the field, the input container and both
     * compose views, otherwise it returns and can run again on a later updateVoiceNoteState. The
     * view model is scoped to the activity and the back callback to the view lifecycle.
     */
    private fun initVoiceNoteInput() {
        if (voiceNoteInput != null || !::etFieldMessage.isInitialized) return

        val parent = view ?: return
        val inputFieldContainer: View = parent.findViewById(R.id.input_field_container) ?: return
        val micView: ComposeView = parent.findViewById(R.id.voice_note_mic) ?: return
        val composerView: ComposeView = parent.findViewById(R.id.voice_note_composer) ?: return

        val voiceViewModel = ViewModelProvider(
            requireActivity(),
            VoiceNoteViewModel.Factory(requireContext(), Constants.DefaultAudioVideoSupportConfig.DEFAULT_MAX_VOICE_NOTE_DURATION_SECONDS)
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
        // The mic hold starts in the state matching whether a call's communication mode is already
        // active.
        controller.onMicHoldChanged(isCommunicationModeActive())
        controller.observe(viewLifecycleOwner)
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            controller.backCallback
        )

        voiceNoteViewModel = voiceViewModel
        voiceNoteInput = controller
    }

    /**
     * Before bindViews has run the bar cannot be set, so an error event is logged with the
     * consultation id and history flag instead.
     */
    private fun setTakeOverVisibility(isEligible: Boolean) {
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

    /**
     * Handles a picked document: the uri is copied into a file, a previewable video opens the
     * preview, and other files go through checkFileSupport to be sent or rejected with a toast.
     * When the copy fails the given list is kept, and with the empty list the picker passes
     * nothing more happens.
     */
    private fun handlePickedDocument(
        data: Intent,
        documentPaths: List<String>
    ) {
        // Get the Uri of the selected file

        var documentPaths = documentPaths
        try {
            documentPaths = listOf(
                FileUtil.getFileFromUri(
                    requireActivity(),
                    data.data!!
                ).absolutePath
            )
        } catch (e: Exception) {
            Timber.e("Crash in ChatFragment when trying to add document $e")
            e.printStackTrace()
        }

        if (documentPaths.isNotEmpty()) {

            // Get the file instance
            val file = File(documentPaths[0])
            // A video needs media allowed, a supported extension and a previewable extension to go
            // to the preview; otherwise it is checked like any file.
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
                    Toast.makeText(activity, getString(R.string.max_file_upload, check.limitMb), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Without a context the copied file is deleted, so the copy is not left behind.
     */
    private fun openVideoPreview(file: File) {
        val context = context ?: run { file.delete(); return }
        videoPreviewLauncher.launch(
            VideoPreviewActivity.createIntent(
                context,
                file.absolutePath,
                VideoSource.GALLERY,
                audioVideoSupportConfig.maxFileUploadSizeInMb ?: 0,
                Constants.DefaultAudioVideoSupportConfig.DEFAULT_MAX_VIDEO_DURATION_SECONDS,
                true
            )
        )
    }

    /**
     * Decides whether a message appears in the list, with side effects: AIDA status messages
     * update AIDA state and call-end messages are tracked. Call starts are hidden, call ends
     * follow shouldShowCallEndMessage, and everything else, including messages that throw while
     * parsed, is shown.
     */
    private fun shouldDisplayMessage(message: ChatMessage): Boolean {
        try {
            if (message.messageType == ChatType.CUSTOM) {
                when ((message.chatContent as ChatCustomContent).mimeType) {
                    ConsultationCompleteMimeType.mimeType -> return true
                    CallEndMimeType.mimeType -> return shouldShowCallEndMessage(message)
                    CallStartMimeType.mimeType -> return false
                    AidaAssessmentStatusMimeType.mimeType -> {
                        handleAidaStatusMessage(message)
                        return true
                    }
                }
            }
        } catch (e: JSONException) {
            Timber.e("Exception occurred: $e")
        } catch (e: Exception) {
            Timber.e("Exception occurred: $e")
        }
        return true
    }

    /**
     * Success shows the thank-you result and hides the feedback button; error and failure show the
     * failure result.
     */
    private fun observeAirBenderFeedback() {
        airBenderViewModel.feedbackSubmissionState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is AirBenderFeedbackSubmissionState.Success -> {
                    showFeedbackResult(isHistory, true)
                    layoutAidaFeedback?.visibility = View.GONE
                    giveAIFeedbackButton?.visibility = View.GONE
                }

                is AirBenderFeedbackSubmissionState.Error -> {
                    showFeedbackResult(isHistory, false)
                }
                AirBenderFeedbackSubmissionState.Failed -> {
                    showFeedbackResult(isHistory, false)
                }
            }
        }
    }

    /**
     * Acts only for AI-eligible consultations that are completed or closed: the input and
     * take-over bar hide, and the feedback button shows until feedback was submitted. Null
     * eligibility or an open consultation changes nothing.
     */
    private fun updateAidaFeedbackVisibility(isAIEligible: Boolean?) {
        if (isAIEligible == true) {
            val isCompleted = consultationStatus.isNotEmpty() &&
                (consultationStatus == COMPLETED || consultationStatus == CLOSED)

            if (!isCompleted) return

            messageInputPanel?.visibility = View.GONE
            setTakeOverVisibility(false)

            if (giveAIFeedbackButton != null && !isAirBenderFeedbackSubmitted) {
                layoutAidaFeedback?.visibility = View.VISIBLE
                giveAIFeedbackButton?.visibility = View.VISIBLE
            } else {
                layoutAidaFeedback?.visibility = View.GONE
                giveAIFeedbackButton?.visibility = View.GONE
            }
        }
    }

    /**
     * History chats and blocked patients get a read-only screen; others keep the input panel.
     * Called from onCreateChatComponents.
     */
    private fun initFromArguments() {
        arguments?.let {
            isHistory = requireArguments().getBoolean(IS_HISTORY)
            patientStatus = requireArguments().getString(PATIENT_STATUS_KEY)
        }
        if (isHistory || BLOCKED == patientStatus) {
            resetInputState()
            setupReadOnlyConsultation()
        } else {
            setupActiveConsultation()
        }
    }

    /**
     * The sheet's result bundle carries the message key as url and the answer as view.
     */
    private fun registerNsfwConsentListener() {
        childFragmentManager.setFragmentResultListener("nsfw_video_consent", viewLifecycleOwner) { _, bundle ->
            handleNsfwConsentResult(
                bundle.getString("url"),
                bundle.getBoolean("view")
            )
        }
    }

    /**
     * One receiver per download, registered on the activity as not exported; it unregisters itself
     * once its own download id completes.
     */
    private fun registerMealPlanDownloadReceiver(
        requireActivity: Activity,
        downloadManager: DownloadManager,
        downloadId: Long,
        currentFileName: String
    ) {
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

    /**
     * Also registers the result launchers; the send button sends the typed text and the feedback
     * button opens the sheet.
     */
    private fun setupClickListeners() {
        registerActivityResultLaunchers()
        sendButton.setOnClickListener { forwardTakeOverClick(this, it) }
        dummyClickHandlerLayout.setOnClickListener { forwardTemplateClick(this, it) }
        giveAIFeedbackButton?.setOnClickListener {
            showSheet.value = true
        }
    }

    /**
     * Loads messages older than the last row when no load is running, judged by the hidden
     * progress bar, and the last row has id -1 or a positive previous message id.
     */
    private fun processLastMessage() {
        if (
            loadMoreProgressBar.visibility == View.GONE &&
            chatAdapter?.itemCount != null &&
            chatAdapter?.itemCount!! > 0
        ) {
            val lastMessage: ChatMessage? = chatAdapter?.data?.get(chatAdapter?.itemCount!! - 1)
            lastMessage?.run {
                if (id == -1L || previousMessageId > 0L) {
                    loadOlderMessagesThan(this)
                }
            }
        }
    }

    /**
     * Remove unwanted duplicated CallInstallFail message from chat list.
     * One CallInstallFail message is needed as a prompt for user,
     * so remove or retain one of the message based on h4c feature installation status.
     */
    private fun retainOneCallInstallFailMessage(messages: List<ChatMessage>): List<ChatMessage> {
        // Keeps other messages in their order and at most the first install-fail card, and that
        // one only while the call feature is not installed. Example: [text, fail, text, fail]
        // gives [text, fail, text] when not installed and [text, text] when installed.
        val filteredList = mutableListOf<ChatMessage>()
        var isFirstCallInstallFailFound = false

        messages.forEach { message ->
            val viewType =
                MessageViewManager.getMessageViewForMimeType((message.chatContent as? ChatCustomContent)?.mimeType).viewType
            // 2532 is the view type of CallInstallFail messages
            if (viewType == 2532) {
                // The preference is read again for each install-fail card, so all cards in one
                // pass see the same stored value.
                val isH4CFeatureInstalled = getOrCreateSharedPreferences().getBoolean("call_install_key")
                DFMUtils.logMessage(
                    TAG,
                    consultationLogTag(),
                    "removeOrRetainOneOfCallInstallFailType , isH4CCallFeatureInstalled : $isH4CFeatureInstalled"
                )
                if (!isFirstCallInstallFailFound && !isH4CFeatureInstalled) {
                    filteredList.add(message)
                    isFirstCallInstallFailFound = true
                }
            } else {
                filteredList.add(message)
            }
        }

        return filteredList
    }

    /**
     * Observe the parent fragment's template and consultation detail updates
     * if it is a MedicineRequestReviewListener.
     */
    private fun observeReviewListener() {
        if (parentFragment !is MedicineRequestReviewListener)
            return

        (parentFragment as MedicineRequestReviewListener).apply {
            // Each templates update rewrites the order items; each detail update reapplies the
            // AIDA assessment.
            getRecommendedTemplatesLiveData().observe(viewLifecycleOwner) { templatesJson ->
                templatesJson?.let { updateOrderItems(it) }
            }

            getConsultationDetailLiveData().observe(viewLifecycleOwner) { consultationDetail ->
                consultationDetail?.let { applyAidaAssessment(it) }
            }
        }
    }

    /**
     * N/A when there is no suggestion, Unedited when the field still equals it ignoring case, else
     * Edited.
     */
    private fun getAidaEditStatus(): String {
        val aidaResponse = airBenderViewModel.lastMessageResponse?.message
        if (aidaResponse.isNullOrEmpty()) return "N/A"
        val isUnedited = airBenderViewModel.lastMessageResponse?.message?.equals(
            messageEditText.text.toString(),
            ignoreCase = true
        ) ?: false
        return if (isUnedited) "Unedited" else "Edited"
    }

    /**
     * History chats show the consultation name in the toolbar.
     */
    private fun loadArguments() {
        val consultationName = arguments?.getString("param_consultation_name")
        if (arguments != null) {
            isHistory = requireArguments().getBoolean("IS_HISTORY")
        }
        if (isHistory) {
            updateToolbar(consultationName)
        }
    }

    /**
     * Builds a call-install-fail card for the room; null without arguments or a signed-in account.
     * An argument bundle lacking chat_room_data gives room 0.
     */
    private fun buildChatMessage(): ChatMessage? {
        val chatRoomId = arguments?.getLong("chat_room_data") ?: return null
        val userName = chatAccount?.user ?: return null
        val messageKey = CallInstallFailMessageView.messageKey
        return ChatMessageHelper.createCustomMessage(
            chatRoomId,
            "",
            messageKey,
            JSONObject(),
            MimeTypeMessageHelper.getAndroidId(requireContext().applicationContext),
            userName,
            false,
            consultationType
        )
    }

    /**
     * Hides the keyboard for the message field; showReplyPreview calls it after a short delay.
     */
    private fun hideKeyboard(doctorChatFragment: DoctorChatFragment) {
        doctorChatFragment.run {
            KeyboardUtil.hideKeyboard(
                requireActivity(),
                messageEditText
            )
        }
    }

    /**
     * Maps the copilot state to the AIDA area: loading shows the assisting text, failure shows the
     * error without its close button, success shows the reply unless hidden and tracks the view,
     * and idle hides everything.
     */
    private fun updateAidaState(doctorChatFragment: DoctorChatFragment, state: AirbenderResponseState) {
        when (state) {
            is AirbenderResponseState.Loading -> {
                doctorChatFragment.airBenderViewModel.setShowTooltip(false)
                doctorChatFragment.aidaSummaryStatusContainer?.visibility = View.VISIBLE
                doctorChatFragment.aidaSummaryLoadingContainer?.visibility = View.VISIBLE
                doctorChatFragment.aidaSummaryErrorContainer?.visibility = View.GONE
                doctorChatFragment.aidaResponseContainer?.visibility = View.GONE
                doctorChatFragment.aidaSummaryLoadingText?.text = HtmlCompat.fromHtml(
                    doctorChatFragment.getString(com.quadevel.doctor.consultation.R.string.aida_assisting_reply),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            }

            is AirbenderResponseState.Failure -> {
                doctorChatFragment.airBenderViewModel.setShowTooltip(false)
                doctorChatFragment.aidaSummaryStatusContainer?.visibility = View.VISIBLE
                doctorChatFragment.aidaSummaryErrorContainer?.visibility = View.VISIBLE
                doctorChatFragment.aidaSummaryErrorIcon?.visibility = View.VISIBLE
                doctorChatFragment.aidaSummaryErrorClose?.visibility = View.GONE
                doctorChatFragment.aidaSummaryLoadingContainer?.visibility = View.GONE
                doctorChatFragment.aidaSummaryErrorText?.setText(doctorChatFragment.getString(com.quadevel.doctor.consultation.R.string.aida_reply_generation_failed))
            }

            is AirbenderResponseState.Success -> {
                doctorChatFragment.aidaSummaryErrorContainer?.visibility = View.GONE
                doctorChatFragment.aidaSummaryStatusContainer?.visibility = View.GONE
                doctorChatFragment.aidaSummaryLoadingContainer?.visibility = View.GONE
                // The reply stays hidden once hideAidaResponse has marked it hidden in the view
                // model.
                doctorChatFragment.aidaResponseContainer?.visibility =
                    if (doctorChatFragment.airBenderViewModel.isAidaResponseHidden()) View.GONE else View.VISIBLE
                doctorChatFragment.airBenderViewModel.setAidaResponseMessage(state.successData.message.orEmpty())
                trackAidaAssistedReplyViewed(
                    AidaReplyTrackingParams(
                        consultationId = doctorChatFragment.consultationId,
                        replySuggestion = doctorChatFragment.airBenderViewModel.lastMessageResponse?.message,
                        replyThoughtProcess = doctorChatFragment.airBenderViewModel.lastMessageResponse?.doctorThoughtProcess,
                        sphereId = doctorChatFragment.airBenderViewModel.lastMessageResponse?.sphereRequestId,
                        doctorName = (doctorChatFragment.parentFragment as? ConsultationDetailFragment)?.doctorName,
                        doctorId = (doctorChatFragment.parentFragment as? ConsultationDetailFragment)?.doctorId,
                        doctorSpeciality = (doctorChatFragment.parentFragment as? ConsultationDetailFragment)?.doctorSpecialty,
                        doctorSpecialityId = (doctorChatFragment.parentFragment as? ConsultationDetailFragment)?.doctorSpecialityId,
                    )
                )
            }

            is AirbenderResponseState.Idle -> {
                doctorChatFragment.aidaSummaryErrorContainer?.visibility = View.GONE
                doctorChatFragment.aidaSummaryStatusContainer?.visibility = View.GONE
                doctorChatFragment.aidaSummaryLoadingContainer?.visibility = View.GONE
                doctorChatFragment.aidaResponseContainer?.visibility = View.GONE
                Timber.d("consultation has completed, state set to IDLE")
            }
        }
    }

    /**
     * True only with the amend feature flag on and the consultation type among its supported
     * types; null details give false.
     */
    private fun isEligibleConsultationType(): Boolean {
        if (amendClinicalProceduresConfig.amendClinicalProceduresFeatureFlag) {
            val eligibleTypes = amendClinicalProceduresConfig.supportedConsultationTypes
            if (consultationDetails?.consultation?.type in eligibleTypes) {
                return true
            }
        }
        return false
    }

    /**
     * Empty status counts as open; only completed and closed count as closed.
     */
    private fun isConsultationClosed(): Boolean =
        consultationStatus.isNotEmpty() && (consultationStatus == "completed" || consultationStatus == "closed")

    /**
     * Success data is cast unchecked to a list of payment statuses, each applied through
     * updatePaymentStatus; error and loading do nothing.
     */
    private fun observePaymentStatus() {
        summaryViewModel.getConversationPaymentResult().observe(viewLifecycleOwner) {
            when (it.status) {
                "success" -> {
                    val listOfIssues = it.data as List<ConsultationPaymentStatus>?
                    listOfIssues?.forEach { issues ->
                        updatePaymentStatus(issues)
                    }
                }

                "error" -> {
                    // no-op
                }

                "loading" -> {
                    // no-op
                }
            }
        }
    }

    /**
     * No snackbar is shown once the view is gone.
     */
    private fun showAffiliateLinkBlocked() {
        view?.let {
            Snackbar.make(
                it,
                getString(com.quadevel.doctor.consultation.R.string.chat_affiliate_link_blocked),
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    private fun recognizeUrl(
        doctorChatFragment: DoctorChatFragment,
        url: String
    ): RecognitionResult {
        return doctorChatFragment.getRecognitionManager().getResult(url)
    }

    /**
     * For online consultations, switches the loader to the error state and stops the timer; other
     * types only hide the status area.
     */
    private fun showAidaError() {
        // Stop the summary loader and show the error
        if (consultationType == "online") {
            aidaSummaryStatusContainer?.visibility = View.VISIBLE
            aidaSummaryLoadingContainer?.visibility = View.GONE
            aidaSummaryErrorContainer?.visibility = View.VISIBLE
            aidaSummaryCurrentState = AidaSummaryState.ERROR
            cancelAidaSummaryTimeout()
        } else {
            aidaSummaryStatusContainer?.visibility = View.GONE
        }
    }

    /**
     * Dimension resource in pixels, truncated to an int; it is the floor for the template keyboard
     * height.
     */
    private fun getTemplateKeyboardHeight(): Int {
        return resources.getDimension(com.quadevel.doctor.consultation.R.dimen.template_keyboard_height)
            .toInt()
    }

    /**
     * A signed url success calls the base class download directly, skipping this class's override,
     * which would request another signed url.
     */
    private fun observeDocumentDownload(){
        summaryViewModel.signedUrlData.observe(viewLifecycleOwner) {
            when (it.status) {
                "loading" -> {
                    Timber.i("Fetching Signed URL...")
                }

                "success" -> {
                    val chatMessage = it.data as ChatMessage?
                    if(chatMessage!=null){
                        super.downloadFile(chatMessage)
                    }
                }

                "error" -> {
                    showErrorSnackBar(getString(com.quadevel.androidcommons.R.string.failed_to_download_document))
                }

            }
        }
    }

    /**
     * Sends the templates to the parent with source floating_button; nothing happens without a
     * listener parent, consultation id or templates.
     */
    private fun onFloatingButtonClicked() {
        // check if parent is MedicineRequestReviewListener or not
        if (parentFragment !is MedicineRequestReviewListener)
            return

        consultationId?.let { consId ->
            recommendedTemplates?.let {
                (parentFragment as MedicineRequestReviewListener).onMedicineRequestSubmitted(
                    consultationId = consId,
                    recommendedTemplates = it,
                    source = "floating_button"
                )
            }
        }
    }

    /**
     * Start AIDA summary display.
     * Shows loading state for online consultations or handles offline status appropriately.
     */
    private fun startAidaSummary() {
        if (consultationType == "online") {
            aidaSummaryStatusContainer?.visibility = View.VISIBLE
            aidaSummaryLoadingContainer?.visibility = View.VISIBLE
            aidaSummaryErrorContainer?.visibility = View.GONE
            aidaSummaryCurrentState = AidaSummaryState.LOADING
            // The timeout uses the stored start time, so it fires at the same moment whether the
            // loader starts now or again later.
            scheduleAidaSummaryTimeout()
        } else {
            hideAidaSummaryViews()
        }
    }

    /**
     * Converts the eRx diagnosis code, attribute by attribute, into the rest-letter payload form;
     * null stays null.
     */
    private fun DiagnosisCode?.toRestDiagnosisCode(): RestPayload.DiagnosisCode? {
        if (this == null) return null
        val attributes = attributes.map { attr ->
            RestPayload.DiagnosisAttributes(
                attr.key,
                attr.value,
                attr.language
            )
        }
        return RestPayload.DiagnosisCode(
            code,
            status,
            attributes,
            keywordswords,
            external_id
        )
    }

    /**
     * This screen has no take-image layout, so the base class gets null.
     */
    override fun findTakeImageLayout(view: View) = null

    private fun getDummyClickHandlerLayout(view: View): FrameLayout =
        view.findViewById(com.quadevel.doctor.consultation.R.id.dummyClickHandlerLayout)

    /**
     * Copied videos open the preview, oversized ones show the limit dialog with the limit in MB,
     * and unreadable ones show an error.
     */
    internal fun handleGalleryVideoResult(result: GalleryVideoResult) {
        when (result) {
            is GalleryVideoResult.Copied ->
                openVideoPreview(result.file)
            is GalleryVideoResult.TooLarge ->
                showLimitDialog(
                    requireContext(),
                    ChatMediaLimitHit.VideoTooLarge(result.limitMb),
                )
            GalleryVideoResult.Unreadable ->
                showErrorSnackBar(getString(com.quadevel.madura.ui.R.string.video_unreadable))
        }
    }

    /**
     * Sends the consultation-complete card stamped with the current time; nothing is sent without
     * an activity, chat room or account.
     */
    fun sendConsultationComplete(consultationId: String) {
        activity?.run {
            val complete =
                ConsultationCompletePayload().apply {
                    this.consultationId = consultationId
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
                sendMessage(it)
            }
        }
    }

    /**
     * Sends an empty custom message of the H4D mime type to the room; nothing is sent without a
     * user or room id, and the room id must be numeric.
     */
    fun requestCallFeatureStatus() {
        DFMUtils.logMessage(
            logTag,
            consultationTag(),
            "sendCallInfo() , roomId : $roomId , chatAccount : $chatAccount and chatAccount user : ${chatAccount?.user}",
        )
        chatAccount?.user?.let { user ->
            roomId?.let {
                sendMessage(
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

    /**
     * Marks the chat as waiting for the health questionnaire while the input stays enabled,
     * disables take-over with AIDA on, shows the patient-filling loader, and sets pmiShownLiveData
     * and the pmi_shown preference only the first time per consultation.
     */
    fun disableCalls() {
        Timber.tag("hq_status").d("patient filling medical info form, input panel stays enabled")
        isAwaitingHealthQuestionnaire = true
        if (isAirbenderEnabled) {
            disableTakeOverButton()
        }
        if (isPmiShown != true) {
            summaryViewModel.pmiShownLiveData.value = true
            markPmiShown()
        }
        showAidaSummaryLoading()
    }

    /**
     * With the template panel gone, the window pans instead of resizing when the keyboard opens.
     */
    fun hideTemplateIcon() {
        templateIcon.visibility = View.GONE
        if (activity?.window != null) {
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
    }

    /**
     * Reuses an existing install-fail card by copying a fresh card's delivery status onto it and
     * redrawing; only when none exists is a new card sent. The call-feature start time is reset
     * whenever a card is updated or sent.
     */
    fun sendCallInstallFailMessage() {
        var isExistingCallInstallFailMessage = false
        (0 until (chatAdapter?.itemCount ?: 0)).forEach {
            // 2532 is the view type of the call-install-fail message
            if (chatAdapter?.getItemViewType(it) == 2532) {
                val existingCallInstallFailMessage = chatAdapter!!.data[it]
                val newCallInstallFailMessage = buildChatMessage()
                newCallInstallFailMessage?.deliveryStatus?.let { status ->
                    existingCallInstallFailMessage.deliveryStatus = status
                    DFMUtils.setStartTimeMillis(System.currentTimeMillis())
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
                DFMUtils.setStartTimeMillis(System.currentTimeMillis())
                sendMessage(it)
            }
        }
    }

    /**
     * With the feature on, a restricted consultation shows the notice and hides the input, as does
     * history; with the feature off nothing changes.
     */
    private fun updateChatRestrictionVisibility() {
        if (Util.isFeatureEnabled()) {
            val restricted = Util.isConsultationRestricted(consultationDetails)
            tvChatRestrictionMessage?.visibility = if (restricted) View.VISIBLE else View.GONE
            messageInputPanel?.visibility = if (restricted || isHistory) View.GONE else View.VISIBLE
        }
    }

    fun showMessageInputPanel() {
        if (messageInputPanel != null) {
            messageInputPanel?.visibility = View.VISIBLE
        }
    }

    /**
     * Ignores a zero height and a height equal to the saved one; otherwise applies it and saves
     * it. Example: saved 300, new 280 applies and stores 280, and setKeyboardHeight then keeps it
     * at least the template height.
     */
    override fun onKeyboardHeightChanged(heightPx: Int, heightDp: Int) {
        Log.i(logTag, "onKeyboardHeightChanged in pixels: $heightPx")
        val keyboardHeight = SharedPreferenceUtils
            .create(activity)
            .getInt("template_keyboard_height", getTemplateKeyboardHeight())

        if (heightPx != 0 && keyboardHeight != heightPx) {
            setKeyboardHeight(heightPx)
            SharedPreferenceUtils.create(activity).putInt(
                "template_keyboard_height",
                heightPx,
            )
        }
    }

    /**
     * Request code 1 with RESULT_OK attaches the photo just taken.
     */
    override fun onActivityResultReceived(result: ActivityResult, requestParentCode: Int) {
        if (requestParentCode == 1 && result.resultCode == Activity.RESULT_OK) {
            attachCurrentPhoto()
        }
    }

    /**
     * The custom mime type of the message, or null for other content.
     */
    fun ChatMessage.getMimeTypeOf(): String? =
        if (chatContent is ChatCustomContent) {
            (chatContent as ChatCustomContent).mimeType
        } else {
            null
        }

    /**
     * Opens the revise screen with the latest revise note time formatted as E, dd MMM, HH:mm, or
     * now when unknown, and with the redemptions left and not_valid status of the highest revise
     * version prescription.
     */
    fun reviseRecommendation(recommendationType: RecommendationType) {
        val noteTimeMillis =
            consultationDetails?.consultation?.attributes
                ?.getMaxReviseNoteTime()?.toLong() ?: System.currentTimeMillis()
        val noteTime = noteTimeMillis.formatDate("E, dd MMM, HH:mm")
        // The latest revision of the prescription decides the redemption count and status
        val redemptionLeft =
            consultationDetails?.consultation?.consultationNotes?.prescription
                ?.maxByOrNull { it.reviseVersion }?.redemptionLeft ?: 0
        val isNonValid =
            "not_valid" ==
                consultationDetails?.consultation?.consultationNotes?.prescription
                    ?.maxByOrNull { it.reviseVersion }?.status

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

    /**
     * 0 when no data has been stored for the type.
     */
    fun getMaxReviseVersion(recommendationType: RecommendationType): Int =
        recommendationDataMap[recommendationType]?.maxRevisedVersion ?: 0

    /**
     * Only a confirmed take-over dialog, request 1001, refetches the detail; the id need only be
     * non-null.
     */
    override fun onResult(resultCode: Int, requestParentCode: Int, data: Bundle?) {
        if (requestParentCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                consultationId?.let {
                    summaryViewModel.getConsultationDetail()
                }
            }
        }
    }

    /**
     * History parents show their own snackbar; otherwise the detail parent shows thanks or a
     * generic error.
     */
    fun showFeedbackResult(isHistory: Boolean, success: Boolean) {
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

    /**
     * Sends the private practice fee card, creating the chat view model first when not ready. The
     * payload also carries externalId, and the room comes from conversationId, which must be
     * numeric. Nothing is sent without a user.
     */
    fun sendConsultationFeeRecommendation(
        pvtConsultationFee: PvtPracticeConsultationFee,
        consultationId: String,
        conversationId: String,
        paymentId: Long,
    ) {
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
        if (chatAccount?.user != null) {
            val data =
                MimeTypeManager.getMimeTypeProtocol(
                    PvtPracticeConsultationFeeMimeType.mimeType,
                ).composePayload(
                    payload,
                )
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
            // The display extras are composed from the same payload as the message data.
            message.extras =
                MimeTypeManager
                    .getMimeTypeProtocol(
                        PvtPracticeConsultationFeeMimeType.mimeType,
                    ).composeDisplayJson(
                        payload,
                        app,
                    )
            sendMessage(message)
        }
    }

    /**
     * On the first call builds the member cache from chatRoom, which must then be set with members
     * since it is asserted non-null; later calls return the cached ids even if the room changes.
     */
    fun getParticipantIds(): List<String> {
        if (roomMembers != null) {
            return ArrayList(roomMembers!!.keys)
        }
        roomMembers = HashMap()
        val users: List<ChatRoomMember> = chatRoom?.chatRoomMembers!!

        for (member in users) {
            roomMembers!![member.user.id] = member
        }
        return ArrayList(roomMembers!!.keys)
    }

    /**
     * Prefers the instance made in onViewCreated; before that each call makes a new, uncached one.
     */
    fun getOrCreateSharedPreferences(): SharedPreferenceUtils {
        return sharedPreferences ?: SharedPreferenceUtils.create(
            DoctorConsultationConfig.requireInstance().applicationContext,
        )
    }

    /**
     * Sends a doctor notes card at version 2.1.0 with the diagnosis codes converted to chat JSON;
     * the display extras carry only the ids. Nothing is sent once detached or without a user and
     * room.
     */
    fun sendDoctorNotes(comments: String, doctorNote: DoctorNote, reviseVersion: Int) {
        val consultationId = this.consultationId
        if (isDetached) return
        if (!isChatViewModelReady()) {
            createPresenterAndSubscribe()
        }

        val context = DoctorConsultationConfig.requireInstance().applicationContext

        val chatUser = chatAccount?.user
        val chatRoomId = roomId
        val mimeTypeMessage = if (chatUser != null && chatRoomId != null) {
            ChatMessageHelper.createCustomMessage(
                chatRoomId.toLong(),
                "Doctor notes",
                DoctorNotesMimeType.mimeType,
                MimeTypeManager.getMimeTypeProtocol(DoctorNotesMimeType.mimeType).composePayload(
                    DoctorNotesPayload().apply {
                        this.consultationId = consultationId
                        this.doctorNotes = comments
                        this.version = "2.1.0"
                        this.symptoms = doctorNote.symptoms
                        this.possibleDiagnosis = doctorNote.diagnosis
                        // A null isProfileSelectedChanged counts as a correct profile, so this field
                        // ends up true.
                        this.isProfileSelectedCorrect = !(doctorNote.isProfileSelectedChanged ?: false)
                        this.aidaConsultationBrief = doctorNote.consultationBrief
                        this.imageUrls = doctorNote.uploadDocsLinks
                        this.reviseVersion = reviseVersion
                        doctorNote.primaryDiagnosis?.let { primaryDiagnosis ->
                            this.primaryDiagnosis = JSONObject(
                                Gson().toJson(
                                    ICDUtils.getDiagnosisCodeInChatFormat(primaryDiagnosis)
                                )
                            )
                        }
                        // Secondary diagnoses are set only when the list converts to at least one
                        // entry.
                        doctorNote.secondaryDiagnosis?.let { secondaryDiagnosisList ->
                            JSONArray().apply {
                                secondaryDiagnosisList.forEach { secondaryDiagnosis ->
                                    this.put(
                                        JSONObject(
                                            Gson().toJson(
                                                ICDUtils.getDiagnosisCodeInChatFormat(
                                                    secondaryDiagnosis
                                                )
                                            )
                                        )
                                    )
                                }
                            }.takeIf { it.length() > 0 }?.let { this.secondaryDiagnosis = it }
                        }
                        this.advice = doctorNote.advice
                        this.documentIds = doctorNote.airbenderDocList
                    },
                ),
                MimeTypeMessageHelper.getAndroidId(context),
                chatUser,
                blockPn,
                consultationType)
        } else null

        mimeTypeMessage?.extras = MimeTypeManager
            .getMimeTypeProtocol(DoctorNotesMimeType.mimeType)
            .composeDisplayJson(
                DoctorNotesPayload().apply {
                    this.consultationId = consultationId
                    this.conversationId = chatRoomId
                },
                context,
            )

        // The built message, or null, is logged before sending, and again after the send call or
        // when it could not be built.
        TransporterInstance.logGenericEvent(
            "Chat Message",
            "Error Before Sending Message",
            mimeTypeMessage.toString(),
            LogLevel.ERROR,
        )
        if (mimeTypeMessage != null) {
            sendMessageWithCallback(mimeTypeMessage) {
                checkClosedStatus(reviseVersion)
            }
            TransporterInstance.logGenericEvent(
                "Chat Message",
                "Chat Message Sent",
                mimeTypeMessage.toString(),
                LogLevel.ERROR,
            )
        } else {
            Timber.e(" on sendDoctorNotes, couldn't send due to chat account null")
            TransporterInstance.logGenericEvent(
                "Chat Message",
                "Chat Message Could not sent : Chat account null ",
                mimeTypeMessage.toString(),
                LogLevel.ERROR,
            )
        }
    }

    /**
     * Builds a referral card: doctor info is left out when the referred doctor has neither id nor
     * slug, and specialities come from the specialist when there is no profile, else one per
     * profile speciality with its name as default and id. Sent only while added with a user.
     */
    fun sendDoctorReferral(
        doctorReferralDomainModel: DoctorReferral,
        consultationId: String,
        conversationId: String,
    ) {
        if (!isChatViewModelReady()) {
            createPresenterAndSubscribe()
        }
        var mimeTypeMessage: ChatMessage? = null
        val doctorReferralPayload = DoctorReferralPayload().apply {
            this.consultationId = consultationId
            this.conversationId = conversationId
        }

        // The doctor itself must be present; both assertions throw otherwise.
        if (doctorReferralDomainModel.doctor!!.id.isNullOrEmpty() && doctorReferralDomainModel.doctor!!.slug.isNullOrEmpty()) {
            doctorReferralPayload.doctorInfo = null
        } else {
            doctorReferralPayload.doctorInfo = DoctorReferralPayload.DoctorInfo().apply {
                // Only the first place of practice is used, and only when the list is non-null.
                val placeOfPractice = doctorReferralDomainModel.doctor!!.doctorProfileSections!!.placeOfPractice
                if (placeOfPractice != null) {
                    this.placeOfPractice = PlaceOfPractice.toMimeType(placeOfPractice.first())
                }
                this.doctorId = doctorReferralDomainModel.doctor!!.id
                this.name = doctorReferralDomainModel.doctor?.fullName
                this.thumbnail = doctorReferralDomainModel.doctor?.thumbnailUrl
                this.slug = doctorReferralDomainModel.doctor?.slug
                // True when the id is non-empty and does not start with NGDP-.
                this.isBintan = !doctorReferralDomainModel.doctor!!.id.isNullOrEmpty() && !doctorReferralDomainModel.doctor!!.id!!.startsWith("NGDP-")

                // The first experience's start month and year must parse as numbers; any failure
                // is logged and the experience stays unset.
                try {
                    val experiences = doctorReferralDomainModel.doctor!!.doctorProfileSections!!.experience
                    val experience = experiences[0]
                    this.experience = DoctorReferralPayload.Experience().apply {
                        this.month = experience.startMonth!!.toInt()
                        this.year = experience.startYear!!.toInt()
                    }
                } catch (e: java.lang.Exception) {
                    Timber.e("Exception " + e.localizedMessage)
                }
            }
        }

        val speciality = ArrayList<DoctorReferralPayload.Speciality>()
        if (doctorReferralDomainModel.doctor == null || doctorReferralDomainModel.doctor!!.doctorProfileSections == null) {
            val specialist = doctorReferralDomainModel.specialist
            speciality.add(
                DoctorReferralPayload.Speciality().apply {
                    this.default = specialist?.default
                    this.id = specialist?.bahasa
                    this.slug = specialist?.slug
                },
            )
        } else {
            doctorReferralDomainModel.doctor!!.doctorProfileSections!!.specialities?.forEach { specialist ->
                speciality.add(
                    DoctorReferralPayload.Speciality().apply {
                        this.default = specialist?.name
                        this.id = specialist?.name
                        this.slug = specialist?.slug
                    },
                )
            }
        }
        doctorReferralPayload.speciality = speciality
        doctorReferralPayload.notes = doctorReferralDomainModel.notes
        val context = DoctorConsultationConfig.requireInstance().applicationContext
        if (isAdded && context != null && chatAccount != null) {
            if (chatAccount != null && chatAccount?.user != null) {
                mimeTypeMessage = ChatMessageHelper.createCustomMessage(
                    conversationId.toLong(),
                    "Doctor Referral",
                    DoctorReferralMimeType.mimeType,
                    MimeTypeManager.getMimeTypeProtocol(DoctorReferralMimeType.mimeType).composePayload(doctorReferralPayload),
                    MimeTypeMessageHelper.getAndroidId(context),
                    chatAccount?.user as ChatUser,
                    blockPn,
                    consultationType,
                )
            }

            if (mimeTypeMessage != null) {
                val protocol = MimeTypeManager
                    .getMimeTypeProtocol(DoctorReferralMimeType.mimeType)
                mimeTypeMessage.extras = protocol.composeDisplayJson(doctorReferralPayload, context)
            }
            if (mimeTypeMessage != null) {
                sendMessage(mimeTypeMessage)
            }
        } else {
            Timber.e("Couldn't send doctor referral due to context or chatAccount null")
        }
    }

    /**
     * Signs the url with the consultation id and downloads the result; an empty url or null id
     * does nothing.
     */
    fun signFileUrl(url: String, fileName: String) {
        if (url.isNotEmpty()) {
            consultationId?.let {
                UrlSigner.signImageUrl(url, it, { signedUrl ->
                    openSignedUrl(fileName, signedUrl)
                }, { showDownloadFailure(it) })
            }
        }
    }

    /**
     * Blank text, including text of only spaces, is not sent.
     */
    fun sendTextMessageIfNotBlank(text: String) {
        if (!text.isBlank()) {
            sendTextMessage(text)
        }
    }

    /**
     * Builds and sends a voice CallStart card carrying the call room, credentials and doctor name.
     * Only while added; chatRoom and chatAccount must then be set because both are asserted.
     */
    fun startAudioCall(
        consultationId: String,
        conversationId: String,
        secureCall: Boolean,
        avRoomId: String,
        userId: String?,
        userToken: String?,
    ) {
        val payload = CallPayload().apply {
            this.consultationId = consultationId
            this.conversationId = conversationId
            this.avRoomId = avRoomId
            this.callType = "voice"
        }
        CallFlowLog.logEvent(
            TAG,
            "startAudioCall: composing CallStart grp=$consultationId room=$avRoomId secure=$secureCall " +
                "isAdded=$isAdded chatRoomPresent=${chatRoom != null} chatAccountPresent=${chatAccount != null}",
        )
        payload.userId = userId
        payload.userToken = userToken
        payload.userName = getDoctorSession().userName
        payload.isSecureCall = secureCall
        if (isAdded) {
            val message = MimeTypeMessageHelper.buildCallStartMessage(
                requireActivity().applicationContext,
                payload,
                chatRoom!!.id,
                chatAccount!!.user,
                blockPn,
                consultationType,
            )
            CallFlowLog.logEvent(TAG, "startAudioCall: sending CallStart message type=voice room=$avRoomId")
            sendMessage(message)
        } else {
            CallFlowLog.logError(TAG, "startAudioCall: CallStart NOT sent, fragment not attached grp=$consultationId room=$avRoomId")
        }
    }

    /**
     * All five arguments must be non-null or nothing is sent; without a user the failure is logged
     * instead.
     */
    fun sendFollowUp(
        followUp: FollowUp?,
        consultationId: String?,
        doctorId: String?,
        processTime: Long?,
        roomId: String?,
    ) {
        if (!isChatViewModelReady()) {
            createPresenterAndSubscribe()
        }
        if (followUp != null && consultationId != null && doctorId != null && processTime != null && roomId != null) {
            val payload = FollowUpPayload().apply {
                this.consultationId = consultationId
                this.conversationId = roomId
                this.notes = followUp.notes
                this.doctorId = doctorId
                this.createdAt = processTime
                this.period = FollowUpPayload.Period(followUp.period, followUp.unit)
            }
            val context = DoctorConsultationConfig.requireInstance().applicationContext
            var message = if (chatAccount != null && chatAccount!!.user != null) {
                val message = ChatMessageHelper.createCustomMessage(
                    roomId.toLong(),
                    "Follow up",
                    FollowUpMimeType.mimeType,
                    MimeTypeManager.getMimeTypeProtocol(FollowUpMimeType.mimeType).composePayload(payload),
                    MimeTypeMessageHelper.getAndroidId(context),
                    chatAccount?.user as ChatUser,
                    blockPn,
                    consultationType,
                )
                message.extras = MimeTypeManager
                    .getMimeTypeProtocol(FollowUpMimeType.mimeType)
                    .composeDisplayJson(payload, context)
                message
            } else {
                Timber.e(
                    " on sendFollowUp, couldn't send due to chat account null" +
                        roomId?.let { chatRoom?.id },
                )
                MaduraUiTransporterLogger.getInstance().logEvent(
                    "CHAT_SCREEN",
                    chatRoom?.id ?: 0L,
                    "Error sending followup ,chatAccount null $consultationId$roomId$doctorId$processTime",
                )
                null
            }
            if (message != null) {
                sendMessage(message)
            }
        }
    }

    /**
     * Same as startAudioCall with the video type, but without the isAdded check and using the
     * config's application context; chatRoom and chatAccount must be set.
     */
    fun startVideoCall(
        consultationId: String,
        conversationId: String,
        secureCall: Boolean,
        avRoomId: String,
        userId: String?,
        userToken: String?,
    ) {
        val payload = CallPayload().apply {
            this.consultationId = consultationId
            this.conversationId = conversationId
            this.avRoomId = avRoomId
            this.callType = "video"
        }
        CallFlowLog.logEvent(
            TAG,
            "startVideoCall: composing CallStart grp=$consultationId room=$avRoomId secure=$secureCall " +
                "chatRoomPresent=${chatRoom != null} chatAccountPresent=${chatAccount != null}",
        )
        payload.userId = userId
        payload.userToken = userToken
        payload.isSecureCall = secureCall
        payload.userName = getDoctorSession().userName
        val message = MimeTypeMessageHelper.buildCallStartMessage(
            DoctorConsultationConfig.requireInstance().applicationContext,
            payload,
            chatRoom!!.id,
            chatAccount!!.user,
            blockPn,
            consultationType,
            )
        CallFlowLog.logEvent(TAG, "startVideoCall: sending CallStart message type=video room=$avRoomId")
        sendMessage(message)
    }

    /**
     * Starts a copilot request for the newest message: index 0 is taken as the latest, the end
     * opposite to the last row processLastMessage loads older from. Closed consultations, an empty
     * list and complete or call cards stop it; patient messages and, with explanation off, the
     * doctor's eRx card trigger it.
     */
    fun triggerAidaCall() {
        val adapter = chatAdapter ?: return
        val messages = adapter.data
        val latestMessage = if (messages != null && messages.size() > 0) messages[0] else null
        if (consultationStatus == "completed" || consultationStatus == "closed") {
            return
        }
        if (latestMessage == null || (latestMessage.chatContent as? ChatCustomContent)?.mimeType == ConsultationCompleteMimeType.mimeType || (latestMessage.chatContent as? ChatCustomContent)?.mimeType == CallStartMimeType.mimeType || (latestMessage.chatContent as? ChatCustomContent)?.mimeType == CallEndMimeType.mimeType
        ) {
            return
        }
        val roomId = latestMessage.roomId.toString()
        val messageId = latestMessage.id.toString()
        val mConsultationId = consultationId ?: ""
        if (!latestMessage.isSentBy(chatAccount?.user) && latestMessage.messageType !== ChatType.SYSTEM_EVENT) {
            airBenderViewModel.handleNewMessage(roomId, messageId, mConsultationId)
        } else if (latestMessage.isSentBy(chatAccount?.user) && (latestMessage.chatContent as? ChatCustomContent)?.mimeType == PrescriptionMimeType.mimeType && DoctorConsultationConfig.requireInstance().erxExplanationConfig?.enabled == false) {
            airBenderViewModel.handleNewMessage(roomId, messageId, mConsultationId)
        } else {
            Timber.d("aida call not triggered as last message is not patients when doctor entered the chatroom")
        }
    }

    /**
     * Tracks the assessment name and sends an assessment request card at version 1.0.0;
     * chatAccount must be set since its user is asserted.
     */
    fun sendHealthAssessment(
        consultationId: String,
        conversationId: String,
        assessment: HealthAssessmentRequest
    ) {
        if (!isChatViewModelReady()) {
            createPresenterAndSubscribe()
        }
        Nias.trackNamedEvent(
            "health_assessment_sent",
            hashMapOf<String, Any>("assesment_name" to assessment.assessmentKey.orEmpty()),
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
        
        // Create and send health assessment message
        val context = DoctorConsultationConfig.requireInstance().applicationContext
        val message = ChatMessageHelper.createCustomMessage(
            conversationId.toLong(), "Health Assessment", AssessmentRequestMimeType.mimeType,
            MimeTypeManager.getMimeTypeProtocol(AssessmentRequestMimeType.mimeType)
                .composePayload(
                    AssessmentRequestPayload().apply {
                        this.consultationId = consultationId
                        this.conversationId = conversationId
                        this.version = "1.0.0"
                        this.title = assessment.title
                        this.description = assessment.description
                        this.assessmentUrl = assessment.assessmentUrl
                        this.assessmentKey = assessment.assessmentKey
                        this.icon = assessment.icon
                        this.note = assessment.doctorNote
                        this.doctorId = assessment.doctorId
                    }
                ),
            MimeTypeMessageHelper.getAndroidId(context), chatAccount!!.user, blockPn, consultationType
        )
        message.extras = MimeTypeManager.getMimeTypeProtocol(AssessmentRequestMimeType.mimeType)
            .composeDisplayJson(
                AssessmentRequestPayload().apply {
                    this.consultationId = consultationId
                    this.conversationId = conversationId
                },
                context
            )
        sendMessage(message)
    }

    /**
     * Hides the status, loading and error parts of the summary area together.
     */
    fun hideAidaSummaryViews() {
        aidaSummaryStatusContainer?.visibility = View.GONE
        aidaSummaryLoadingContainer?.visibility = View.GONE
        aidaSummaryErrorContainer?.visibility = View.GONE
    }

    /**
     * The document action: opens the document picker and closes the attachment panel.
     */
    protected fun onChatPrepared() {
        launchPdfPicker()
        hideAttachmentPanel()
    }

    /**
     * Sends a lab referral at version 1.0.0 with an empty referral id; each package uses its test
     * name when it is a test and its package name otherwise, with test ids split on commas.
     * Without a user the failure is logged.
     */
    fun sendLabTestReferral(
        consultationId: String,
        conversationId: String,
        doctorId: String,
        labTestReferralInfo: LabTestReferralInfo
    ) {
        if (!isChatViewModelReady()) {
            createPresenterAndSubscribe()
        }
        
        // Create and send lab test referral message
        val context = DoctorConsultationConfig.requireInstance().applicationContext
        val user = chatAccount?.user
        if (user == null) {
            Timber.e(" on sendLabTestReferralNotes, couldn\'t send due to chat account null")
            MaduraUiTransporterLogger.getInstance()
                .logEvent(
                    "CHAT_SCREEN",
                    chatRoom?.id ?: 0L,
                    "Error sending LabTestReferral ,chatAccount null $consultationId$conversationId$doctorId"
                )
        } else {
            val patientPackagePayload = LabReferralPayload().apply {
                this.consultationId = consultationId
                this.conversationId = conversationId
                this.version = "1.0.0"
                this.notes = labTestReferralInfo.labReferralNotes
                this.referralId = ""
                this.patientId = labTestReferralInfo.patientId
                this.doctorId = doctorId
                this.packages = labTestReferralInfo.packages
                    ?.map { packageInfo ->
                        val type = packageInfo?.inventoryType
                        val nonLabTestList = DoctorConsultationConfig.requireInstance().nonLabTestList
                        if (!nonLabTestList.isNullOrEmpty()) {
                            nonLabTestList.any { (it.inventoryType ?: "").contains(type ?: "") }
                        }
                        val name = when {
                            packageInfo != null && packageInfo.isTest -> packageInfo.testName
                            else -> packageInfo?.packageName
                        }
                        LabReferralPayload.LabReferralPackageModel(
                            name, packageInfo?.packageId, packageInfo?.slug,
                            0.0, 0.0, packageInfo?.testIds?.split(",")
                        )
                    }
                    ?.let { ArrayList(it) }
            }
            val message = ChatMessageHelper.createCustomMessage(
                conversationId.toLong(),
                "Home Lab Referral",
                LabReferralMimeType.mimeType,
                MimeTypeManager.getMimeTypeProtocol(LabReferralMimeType.mimeType)
                    .composeJson(patientPackagePayload, context),
                MimeTypeMessageHelper.getAndroidId(context),
                chatAccount!!.user,
                blockPn,
                consultationType
            )
            message.extras = MimeTypeManager.getMimeTypeProtocol(LabReferralMimeType.mimeType)
                .composeDisplayJson(
                    LabReferralPayload().apply {
                        this.consultationId = consultationId
                        this.conversationId = conversationId
                    },
                    context
                )
            sendMessage(message)
        }
    }

    /**
     * Closing the action bar clears its reference and the adapter's selection.
     */
    override fun onDestroyActionMode(mode: ActionMode) {
        actionMode = null
        clearAdapterFilter()
    }

    /**
     * Called for the gallery action and after the image permission grant; opens the gallery
     * picker.
     */
    override fun onStoragePermissionDenied() {
        launchGalleryPicker()
        hideAttachmentPanel()
    }

    /**
     * Forwards templates with source module when the parent is a listener and the id is set.
     */
    fun requestMedicineReview(recommendedTemplates: MutableList<RecommendedTemplate>) {
        if (parentFragment is MedicineRequestReviewListener) {
            consultationId?.let {
                (parentFragment as MedicineRequestReviewListener).onMedicineRequestSubmitted(
                    it, recommendedTemplates, source = "module"
                )
            }
        }
    }

    /**
     * Sends an eRx card listing each prescription item; the adapter is redrawn first. Failures
     * while building or sending are logged and not rethrown, and onComplete runs through
     * onErxCardCallback after the send callback.
     */
    fun sendPrescription(
        prescriptionInfos: List<PrescriptionInfo>,
        reviseVersion: Int,
        onComplete: (() -> Unit)?
    ) {
        val mConsultationId = consultationId
        val mRoomId = roomId ?: ""
        if (!isChatViewModelReady()) {
            createPresenterAndSubscribe()
        }
        chatAdapter?.notifyDataSetChanged()
        
        // Create prescription message
        val chatPrescriptionDetail = ChatPrescriptionDetail(
            consultationId = mConsultationId, conversationId = mRoomId
        )
        val chatPrescriptionInfoList = ArrayList<ChatPrescriptionDetail.ChatPrescriptionInfo>()
        var containsOnlyNonTimorPrescription = true
        var hasCouponAttached = false
        
        // Check for non-Timor prescription
        for (prescriptionInfo in prescriptionInfos) {
            chatPrescriptionInfoList.add(
                ChatPrescriptionDetail.ChatPrescriptionInfo(
                    prescriptionInfo.productName,
                    prescriptionInfo.quantity.toString(),
                    prescriptionInfo.sellingUnit,
                    prescriptionInfo.productId,
                    prescriptionInfo.productType,
                    prescriptionInfo.packageId
                )
            )
            // Example: ids EPS1 and EPS2 keep the flag true, while EPS1 and X9 clear it.
            val productId = prescriptionInfo.productId
            if (productId != null) {
                // Any item with a non-empty productId that lacks the "EPS" prefix clears the flag.
                // With no items, or only null productIds, it stays true.
                containsOnlyNonTimorPrescription = containsOnlyNonTimorPrescription &&
                    (productId.length <= 0 || productId.startsWith("EPS"))
            }
            // Any item with a benefit marks the card as having a coupon.
            if (prescriptionInfo.hasBenefit == true) {
                hasCouponAttached = true
            }
        }
        chatPrescriptionDetail.reviseVersion = reviseVersion
        chatPrescriptionDetail.chatPrescriptionInfoList = chatPrescriptionInfoList
        chatPrescriptionDetail.containsAllNonTimor = containsOnlyNonTimorPrescription
        chatPrescriptionDetail.hasBenefit = hasCouponAttached
        
        val pdfGenerationContext = DoctorConsultationConfig.requireInstance().applicationContext
        
        try {
            val account = chatAccount
            val chatMessage: ChatMessage? = if (account != null) {
                ChatMessageHelper.createCustomMessage(
                    mRoomId.toLong(), "Prescription",
                    PrescriptionMimeType.mimeType, MimeTypeManager.getMimeTypeProtocol(
                        PrescriptionMimeType.mimeType
                    ).composeJson(
                        PrescriptionPayload().apply {
                            this.chatPrescriptionDetail = chatPrescriptionDetail
                        },
                        activity
                    ),
                    MimeTypeMessageHelper.getAndroidId(pdfGenerationContext), account.user,
                    blockPn, consultationType
                )
            } else {
                null
            }
            if (chatMessage != null) {
                chatMessage.extras = MimeTypeManager.getMimeTypeProtocol(
                    PrescriptionMimeType.mimeType
                ).composeDisplayJson(
                    PrescriptionPayload().apply {
                        this.chatPrescriptionDetail = chatPrescriptionDetail
                    },
                    pdfGenerationContext
                )
            }
            // Log each eRx card so a send dropped before reaching Peldavik shows up.
            if (chatMessage == null) {
                Timber.e(
                    "[ErxFlow] cid=${mConsultationId} | eRx card not built " +
                        "(chatAccount null=${chatAccount == null}), no Peldavik send"
                )
            }
            if (chatMessage != null) {
                Timber.d(
                    "[ErxFlow] cid=${mConsultationId} | eRx card sent to Peldavik " +
                        "(room=${mRoomId}, items=${chatPrescriptionInfoList.size}, " +
                        "revisedVersion=${reviseVersion})"
                )
                sendMessageWithCallback(chatMessage) {
                    onErxCardCallback(mConsultationId, reviseVersion, onComplete)
                }
            }
        } catch (e: Exception) {
            val sb = StringBuilder()
            sb.append(if (activity == null) "null" else "")
            
            TransporterInstance.logGenericEvent(
                "CHAT SCREEN",
                " Crash sendPrescription ", sb.toString() + chatAccount?.user?.name ?: "chatAccountNull",
                LogLevel.ERROR
            )
            Timber.e(
                "[ErxFlow] cid=${mConsultationId} | eRx card send threw " +
                    "${e.javaClass.simpleName}: ${e.message}"
            )
            val errorMessage = StringBuilder()
            errorMessage.append("Exception occurred while  sendPrescription: $e")
            errorMessage.append(if (activity == null) "null" else "")
            errorMessage.append(chatAccount?.user?.name)
            Timber.e(errorMessage.toString())
        }
    }

    /**
     * After each page, removes the assessment request and checks whether to load older messages.
     */
    override fun onMessagesLoaded(chatMessages: List<ChatMessage>) {
        super.onMessagesLoaded(chatMessages)
        removeAssessmentRequests()
        checkLoadMoreMessages()
    }

    /**
     * The authority is the package name plus .fileprovider and must match the provider declared
     * for the app.
     */
    override fun buildFileUri(file: File): Uri {
        return FileProvider.getUriForFile(
            requireActivity(), requireContext().packageName + ".fileprovider", file
        )
    }

    /**
     * Handles the doctor's answer to the video consent dialog. On agree, the key is marked
     * as consented and, if it belongs to the pending message, that message's item is
     * refreshed and opened again. On disagree nothing happens.
     *
     * @param messageKey the key of the gated message from the dialog
     * @param consented  true if the doctor clicked Agree
     */
    fun handleNsfwConsentResult(messageKey: String?, consented: Boolean) {
        val gated = pendingConsentMessage
        pendingConsentMessage = null
        if (!consented || messageKey == null) {
            return
        }

        // Mark the key as consented.
        getRecognitionManager().markNsfwConsent(messageKey)

        // Playback stops before the message opens again.
        getVoiceNotePlayback().stop()

        // Only the pending message whose key matches is refreshed and reopened; other keys are
        // just recorded as consented.
        if (gated != null && NsfwVideoConsentGate.getMessageKey(gated) == messageKey) {
            val adapter = chatAdapter
            if (adapter != null) {
                val position = adapter.indexOfMessage(gated)
                if (position >= 0) {
                    adapter.notifyItemChanged(position)
                }
            }
            view?.let { rootView ->
                onItemMessageClick(rootView, gated)
            }
        }
    }

    /**
     * Sends a product recommendation card; a non-numeric conversation id stops it before anything
     * else. Null quantities become empty strings, and any exception is logged.
     */
    fun sendProductRecommendation(
        consultationId: String,
        conversationId: String,
        patientId: String,
        prescriptionInfos: List<PrescriptionInfo>,
        reviseVersion: Int
    ) {
        val cvId = conversationId.toLongOrNull()
        if (cvId == null) {
            Timber.e("sendProductRecommendation: invalid conversationId=$conversationId")
            return
        }
        if (!isChatViewModelReady()) {
            createPresenterAndSubscribe()
        }
        chatAdapter?.notifyDataSetChanged()

        val applicationContext = DoctorConsultationConfig.requireInstance().applicationContext
        try {
            val epresProductRecommendationInfos =
                ArrayList<ProductRecommendationPayload.ProductRecommendationProductInfo>(
                    prescriptionInfos.size
                )
            for (prescriptionInfo in prescriptionInfos) {
                epresProductRecommendationInfos.add(
                    ProductRecommendationPayload.ProductRecommendationProductInfo(
                        prescriptionInfo.productName,
                        prescriptionInfo.quantity?.toString() ?: "",
                        prescriptionInfo.sellingUnit,
                        prescriptionInfo.productId,
                        prescriptionInfo.productType,
                        prescriptionInfo.packageId
                    )
                )
            }

            val productRecommendationPayload = ProductRecommendationPayload()
            productRecommendationPayload.consultationId = consultationId
            productRecommendationPayload.conversationId = conversationId
            productRecommendationPayload.patientId = patientId
            productRecommendationPayload.epresProducts = epresProductRecommendationInfos
            productRecommendationPayload.reviseVersion = reviseVersion

            var productRecommendationMessage: ChatMessage? = null
            if (chatAccount != null) {
                productRecommendationMessage = ChatMessageHelper.createCustomMessage(
                    cvId,
                    "Vitamin Recommendation",
                    ProductRecommendationMimeType.mimeType,
                    MimeTypeManager.getMimeTypeProtocol(ProductRecommendationMimeType.mimeType)
                        .composeJson(productRecommendationPayload, activity),
                    MimeTypeMessageHelper.getAndroidId(applicationContext),
                    chatAccount!!.user,
                    blockPn,
                    consultationType
                )
            }
            if (productRecommendationMessage != null) {
                productRecommendationMessage.extras =
                    MimeTypeManager.getMimeTypeProtocol(ProductRecommendationMimeType.mimeType)
                        .composeDisplayJson(
                            productRecommendationPayload,
                            applicationContext
                        )
            }
            if (productRecommendationMessage != null) {
                sendMessageWithCallback(productRecommendationMessage) { }
            }
        } catch (e: Exception) {
            Timber.e(e, "Exception occurred while sendProductRecommendation")
        }
    }

    /**
     * The mic hold follows whether audio is currently routed.
     */
    override fun onAudioRoutingChanged(routed: Boolean) {
        voiceNoteInput?.onMicHoldChanged(routed)
    }

    /**
     * The preview returns a path and meta JSON; DoctorChatMediaPolicy decides to send, delete the
     * file or do nothing, given whether the input panel is visible.
     */
    fun handleVideoPreviewResult(resultCode: Int, data: Intent?) {
        val panelVisible = messageInputPanel?.visibility == View.VISIBLE
        when (val action = DoctorChatMediaPolicy.getVideoPreviewAction(
            resultCode = resultCode,
            filePath = data?.getStringExtra("extra_video_path"),
            messageJson = data?.getStringExtra("extra_media_meta"),
            shouldShowButton = panelVisible
        )) {
            is VideoPreviewAction.Send -> sendMediaFile(action.file, action.meta)
            is VideoPreviewAction.Discard -> action.file?.delete()
            VideoPreviewAction.None -> Unit
        }
    }

    /**
     * Attachments are downloaded through a signed url: the url's signed query is stripped and
     * SummaryViewModel fetches a new one, which observeDocumentDownload handles. Without a
     * consultation id the failure is logged and shown.
     */
    override fun downloadFile(chatMessage: ChatMessage) {
        consultationId?.let {
            summaryViewModel.fetchSignedUrl(
                chatMessage,
                DoctorChatMediaPolicy.stripSignedQuery(chatMessage.getAttachmentUri().toString()),
                it
            )
        } ?: kotlin.run {
            TransporterLogger.getInstance().logPeldavikUrlChange(
                consultationId = consultationId.orEmpty(),
                extraMsg = "unable to fetch Signed URL since consultationId is null, chat_message_info: $chatMessage"
            )
            // show user popup/snackbar if signed url fails
            showErrorSnackBar(getString(com.quadevel.androidcommons.R.string.failed_to_download_document))
        }
    }

    /**
     * Tells the template panel the keyboard is hidden and shows the file picker dialog, only while
     * the activity is present and not finishing.
     */
    override fun openFilePicker() {
        if (activity == null || !isAdded || requireActivity().isFinishing) {
            return
        }
        mBottomPanel?.let {
            mBottomPanel?.onKeyboardHidden(0)
        }
        val fragmentManager = requireActivity().supportFragmentManager
        val pickerDialogFragment = FilePickerDialog.newInstance(isMediaAllowed())
        pickerDialogFragment.setActionAttachmentListener(this)
        pickerDialogFragment.show(fragmentManager, "file_picker_dialog")
    }

    /**
     * Sends a rest letter card at version 2.0.0; the end date falls back to the start date. roomId
     * must be numeric; without a user the failure is logged.
     */
    fun sendRestRecommendation(restLetter: RestLetter, reviseVersion: Int) {
        val roomIdStr: String = roomId ?: ""
        val consultationIdStr: String? = consultationId
        if (!isChatViewModelReady()) {
            createPresenterAndSubscribe()
        }
        val applicationContext = DoctorConsultationConfig.requireInstance().applicationContext
        if (chatAccount?.user != null) {
            val diagnosisCode = restLetter.diagnosisCode.toRestDiagnosisCode()
            val recommendationMsg = ChatMessageHelper.createCustomMessage(
                roomIdStr.toLong(),
                "Rest Recommendation",
                RestMimeType.mimeType,
                MimeTypeManager.getMimeTypeProtocol(RestMimeType.mimeType)
                    .composePayload(
                        RestPayload().apply {
                            consultationId = consultationIdStr
                            conversationId = roomIdStr
                            version = "2.0.0"
                            patientName = restLetter.patientName
                            startDate = restLetter.resolvedStartDate
                            startDateLocal = restLetter.resolvedStartDateLocal
                            this.reviseVersion = reviseVersion
                            this.numberOfDays = restLetter.noOfDays
                            this.diagnosis = diagnosisCode
                            endDate = restLetter.resolvedEndDate ?: startDate
                            endDateLocal = restLetter.resolvedEndDateLocal
                        }
                    ),
                MimeTypeMessageHelper.getAndroidId(applicationContext),
                chatAccount!!.user,
                blockPn,
                consultationType
            ).apply {
                extras = MimeTypeManager.getMimeTypeProtocol(RestMimeType.mimeType)
                    .composeDisplayJson(
                        RestPayload().apply {
                            consultationId = consultationIdStr
                            conversationId = roomIdStr
                        }, applicationContext
                    )
            }
            sendMessageWithCallback(recommendationMsg) { checkClosedStatus(reviseVersion) }
            return
        }
        Timber.e(" on sendRestRecommendation , couldn't send due to chat account null" + chatRoom?.id)
        MaduraUiTransporterLogger.getInstance().logEvent("CHAT_SCREEN",
            chatRoom?.id ?: 0L, "Error sending RestRecommendation ,chatAccount null $consultationIdStr$roomIdStr" )
    }

    /**
     * Stores the status and updates the take-over state with it.
     */
    fun setAidaAssessmentStatus(status: String) {
        aidaAssessmentStatus = status
        updateAidaStatus(status)
    }

    /**
     * All three actions always sit in the bar; updateActionMode then sets their visibility.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        menu.findItem(com.quadevel.madura.ui.R.id.action_reply).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.findItem(com.quadevel.madura.ui.R.id.action_copy).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.findItem(com.quadevel.madura.ui.R.id.action_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    fun setAirbenderEnabled(isAirbenderEnabled: Boolean) {
        this.isAirbenderEnabled = isAirbenderEnabled
    }

    override fun findAddFileButton(view: View): ImageView {
        return view.findViewById<View>(com.quadevel.doctor.consultation.R.id.button_attach) as ImageView
    }

    override fun findAddFileLayout(view: View): View? {
       return null
    }

    /**
     * Allowed for eligible types unless the details report the period expired; missing details
     * count as not expired.
     */
    fun isReviseRecommendationAllowed(): Boolean {
        return isEligibleConsultationType() && !(consultationDetails?.isReviseRecomendationExpired() ?: false)
    }

    /**
     * Sends one test procedure entry built from testMedicalResult with its first slug; the room
     * comes from conversationId, which must be numeric.
     */
    fun sendTestProcedureRecommendation(
        testProcedureModel: TestProcedureRecommendation,
        consultationId: String,
        conversationId: String,
        patientId: String
    ) {
        if (!isChatViewModelReady()) {
            createPresenterAndSubscribe()
        }

        val payload = TestRecommendationPayload().apply {
            this.consultationId = consultationId
            this.conversationId = conversationId
            this.patientId = patientId
            this.procedures = ArrayList<TestRecommendationPayload.ProcedureInfo>().apply {
                testProcedureModel.testMedicalResult.let { result ->
                    add(
                        TestRecommendationPayload.ProcedureInfo(
                            TestRecommendationPayload.TestDisplayName(
                                result?.displayName?.default,
                                result?.displayName?.id
                            ),
                            TestRecommendationPayload.TestDetails(
                                result?.details?.default,
                                result?.details?.id
                            ),
                            result?.thumbnailUrl,
                            result?.slugs?.get(0)
                        )
                    )
                }
            }
            this.notes = testProcedureModel.notes
        }

        val applicationContext = DoctorConsultationConfig.requireInstance().applicationContext
        if (chatAccount?.user != null) {
            val recommendationMsg = ChatMessageHelper.createCustomMessage(
                conversationId.toLong(),
                "Test & Procedure Recommendation",
                TestRecommendationMimeType.mimeType,
                MimeTypeManager.getMimeTypeProtocol(TestRecommendationMimeType.mimeType)
                    .composePayload(payload),
                MimeTypeMessageHelper.getAndroidId(applicationContext),
                chatAccount!!.user,
                blockPn,
                consultationType
            ).apply {
                extras = MimeTypeManager.getMimeTypeProtocol(TestRecommendationMimeType.mimeType)
                    .composeDisplayJson(payload, applicationContext)
            }
            sendMessage(recommendationMsg)
        }
    }

    fun hideDummyClickHandler() {
        dummyClickHandlerLayout.visibility = View.GONE
    }

    /**
     * With text selected in the field, the selected text is replaced by the suggestion and the
     * suggestion selected; otherwise it is appended and selected. Either way the selection is
     * tracked.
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

        trackAidaSuggestionSelected(
                AidaReplyTrackingParams(
                        consultationId = consultationId,
                        replySuggestion = airBenderViewModel.lastMessageResponse?.message,
                        replyThoughtProcess = airBenderViewModel.lastMessageResponse?.doctorThoughtProcess,
                        sphereId = airBenderViewModel.lastMessageResponse?.sphereRequestId,
                        doctorName = (parentFragment as? ConsultationDetailFragment)?.doctorName,
                        doctorId = (parentFragment as? ConsultationDetailFragment)?.doctorId,
                        doctorSpeciality = (parentFragment as? ConsultationDetailFragment)?.doctorSpecialty,
                        doctorSpecialityId = (parentFragment as? ConsultationDetailFragment)?.doctorSpecialityId
                )
        )

    }

    /**
     * The adapter reads the history flag, consultation id, config, the consultation_status
     * argument and the type when it is created, plus a lambda that returns the current
     * consultation id whenever asked.
     */
    override fun createChatAdapter(): ChatAdapter {
        chatAdapter = DoctorChatAdapter(this, isHistory, consultationId
                ?: "", audioVideoSupportConfig, arguments?.getString("consultation_status") ?: "", consultationType) {
            consultationId
        }
        return chatAdapter!!
    }

    override fun onLoginStateChanged(_loginState: PeldavikLoginState) {
        // Login state changes need no handling in the doctor chat
    }

    /**
     * Marks the response hidden in the view model so a later success state keeps it hidden.
     */
    fun hideAidaResponse() {
        if (!isAdded) return
            composeToolTipView?.visibility = View.GONE
            aidaResponseContainer?.visibility = View.GONE
            airBenderViewModel.setAidaResponseHidden(true)
    }

    fun setAudioClicked(isAudioClicked: Boolean) {
        this.isAudioClicked = isAudioClicked
    }

    override fun findAddImageButton(view: View): ImageView? {
        return null
    }

    /**
     * Passes the consultation type on, then sets up the read-only or active input from the
     * arguments and reads should_block_pn; requireArguments throws if there are none.
     */
    override fun onCreateChatComponents() {
        super.onCreateChatComponents()
        setConsultationType(consultationType)
        swipeRefreshLayout.setColorSchemeResources(com.quadevel.eprescription.R.color.search_text_color)
        initFromArguments()
        blockPn = requireArguments().getBoolean("should_block_pn", false)
    }

    fun setBlockPn(blockPn: Boolean) {
        this.blockPn = blockPn
    }

    override fun findAddImageLayout(view: View): View? {
        return null
    }

    /**
     * Stores the details, then rechecks media and updates the care room content.
     */
    fun setConsultationDetails2(cons: ConsultationDetail) {
        this.consultationDetails = cons
        this.updateVoiceNoteState()
        this.setCareRoomChatContent(this.buildCareRoomContent())
    }

    /**
     * A null or empty status, or an adapter that is not a DoctorChatAdapter, leaves the stored
     * status unchanged, but the take-over state is recomputed either way.
     */
    fun setConsultationStatus(consultationStatus: String?) {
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
        showMessageInputPanel()
    }

    /**
     * Creates the fragment-scoped chat view model and sets its account when not ready, logging any
     * failure; non-online types hide the AIDA reply.
     */
    fun setConsultationType2(type: String) {
        // isUnchanged is true when the type is unchanged, so the adapter is redrawn only on an
        // actual change.
        val isUnchanged = this.consultationType == type
        this.consultationType = type
        if (!isUnchanged) {
            chatAdapter?.notifyDataSetChanged()
        }
        try {
            if (!isChatViewModelReady()) {
                chatViewModel = ViewModelProvider(this).get(ChatViewModel::class.java)
                chatViewModel.addRoomEventListener(this)
                getChatServiceProtocol()?.account?.let {
                    chatAccount = it
                    chatViewModel.setChatAccount(it)
                }
            }
            chatViewModel.setConsultationType(type)
        } catch (exception: Exception) {
            Timber.e("lateinit property chatViewModel has not been initialized : ${exception.message}")
        }
        if (consultationType != "online") {
            hideAidaResponse()
        }
    }

    /**
     * Only displayable messages get the base failure handling; a failed call-start card also shows
     * a toast.
     */
    override fun onMessageSendFailed(chatMessage: ChatMessage) {
        if(shouldDisplayMessage(chatMessage)){
            super.onMessageSendFailed(chatMessage)
        }
        try {
            when (chatMessage.messageType) {
                ChatType.CUSTOM -> {
                    val chatCustomContent = chatMessage.chatContent as ChatCustomContent

                    val isCallStart =
                        CallStartMimeType.mimeType.equals(chatCustomContent.mimeType,
                            ignoreCase = true)
                    if (isCallStart) {
                        CallFlowLog.logEvent(TAG,"onFailedSendMessage: CallStart message FAILED to send, the patient will never ring" )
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

    /**
     * Handles a tap: consent gate first; before Android Q, images and files without storage
     * permission request it and remember the message. Failed images and files are resent. Other
     * messages that are not pending, sending or a failed text open when their file is local and
     * are downloaded otherwise.
     */
    override fun onItemMessageClick(view: View, chatMessage: ChatMessage) {
        context ?: return
        val isConsent = handleMediaConsent(chatMessage)
        if (isConsent) {
            return
        }

        val isImageOrFile = chatMessage.messageType == ChatType.IMAGE ||
                chatMessage.messageType == ChatType.FILE
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && isImageOrFile && !ChatPermissionsUtil.hasPermissions(requireContext(), *getStoragePermissions())) {
            requestStoragePermission()
            addRequestInitiated = AddRequestTypes.DOWNLOAD_FILE
            this.chatMessage = chatMessage
            return
        } else if ((chatMessage.messageType == ChatType.IMAGE || chatMessage.messageType == ChatType.FILE) && chatMessage.deliveryStatus == ChatMessageDeliveryStatus.FAILED ) {
            resendMessage(chatMessage)
        } else if (chatMessage.deliveryStatus != ChatMessageDeliveryStatus.PENDING && chatMessage.deliveryStatus !=  ChatMessageDeliveryStatus.SENDING
                && !(chatMessage.deliveryStatus == ChatMessageDeliveryStatus.FAILED && chatMessage.messageType == ChatType.TEXT)) {
            // Messages other than images and files count as present and open directly.
            var isFileExists = true
            if (chatMessage.messageType == ChatType.IMAGE || chatMessage.messageType == ChatType.FILE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    isFileExists =  ChatUIConfig.chatServiceProtocol?.getLocalPath(chatMessage.id) != null
                } else if( ChatPermissionsUtil.hasPermissions(requireContext(), *getStoragePermissions())) {
                    isFileExists =  ChatUIConfig.chatServiceProtocol?.getLocalPath(chatMessage.id) != null
                }
            }

            if(isFileExists) {
                super.onItemMessageClick(view, chatMessage)
            }else {
                downloadFile(chatMessage)
            }
        }
    }

    /**
     * Stops voice note input, hides the input panel and posts an event to hide the typing
     * indicator.
     */
    fun resetInputState() {
        voiceNoteInput?.onBackPressed()
        if (messageInputPanel != null) {
            messageInputPanel?.visibility = View.GONE
        }
        EventBus.getDefault().post(HideTypingIndicator())
    }

    /**
     * Records the submission and updates visibility with the eligibility value.
     */
    fun setAirBenderFeedbackState(isAirBenderFeedbackSubmitted: Boolean, usethis: Boolean?) {
        this.isAirBenderFeedbackSubmitted = isAirBenderFeedbackSubmitted
        updateAidaFeedbackVisibility(usethis)
    }

    /**
     * Each picker choice maps to its flow: gallery picker, camera or document picker.
     */
    override fun onActionSelected(actionType: FilePickerDialog.ActionType) {
        when (actionType) {
            FilePickerDialog.ActionType.GALLERY -> onStoragePermissionDenied()
            FilePickerDialog.ActionType.CAMERA -> takeImage()
            FilePickerDialog.ActionType.DOCUMENT -> onChatPrepared()
        }
    }

    fun setHealthQuestionnaireStatus(isHealthQuestionnaireStatus: Boolean) {
        this.isHealthQuestionnaireStatus = isHealthQuestionnaireStatus
    }

    /**
     * True while the summary status container is visible.
     */
    fun isAidaSummaryVisible(): Boolean {
        return aidaSummaryStatusContainer?.visibility == View.VISIBLE
    }

    /**
     * Playback is one shared manager object.
     */
    fun getVoiceNotePlayback(): VoiceNotePlayback {
        return VoiceNotePlaybackManager
    }

    /**
     * Handles the item on the current messages and returns false.
     */
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        handleActionItem(mode, item, getMessages())
        return false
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
        // The first call for a type stores its data, even with version 0. Example: (0, m1) stores
        // version 0 and returns without notifying; a later (2, m2) overwrites both and notifies
        // with 2; a later (0, m3) changes nothing.
        recommendationDataMap[recommendationType]
            ?: RecommendationData(maximumRevisedVersion, latestRevisedChatMessage).let {
                recommendationDataMap[recommendationType] = it
            }

        // A maximum revised version of 0 leaves the stored data and the listeners untouched.
        if (maximumRevisedVersion == 0) return

        recommendationDataMap[recommendationType]?.apply {
            this.maxRevisedVersion = maximumRevisedVersion
            this.latestRevisedChatMessage = latestRevisedChatMessage
            maximumReviseVersionListenersMap[recommendationType]?.also { listeners ->
                for (listener in listeners) {
                    listener?.onMaxVersionUpdated(this.maxRevisedVersion)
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
        // Null listeners, listeners already added and types outside the four mapped ones are
        // ignored.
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

        val feedbackComposeView = feedbackComposeView
        if (feedbackComposeView != null) {
            feedbackComposeView.setContent {
                airBenderFeedbackSheet(this)
            }
        }

        val medicalInfoComposeView = medicalInfoComposeView
        if (medicalInfoComposeView != null) {
            medicalInfoComposeView.setContent {
                composePatientFillingForm()
            }
        }

        dummyClickHandlerLayout = getDummyClickHandlerLayout(view)

        // All ids are read before the click listeners and keyboard height are set up.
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

            // An argument bundle without chat_room_data gives "0" here.
            roomId = requireArguments().getLong("chat_room_data").toString()
            blockPn = requireArguments().getBoolean("should_block_pn", false)
            trackRoomLoad()
        }
        loadArguments()
        setupClickListeners()

        // The saved keyboard height, or the template height, sets the panel height at start.
        setKeyboardHeight(
            SharedPreferenceUtils.create(activity?.applicationContext).getInt(
                "template_keyboard_height",
                getTemplateKeyboardHeight()
            )
        )
        parentView.post { stopKeyboardHeightProvider() }

        // With AIDA on, the input shows only after the assessment completed or terminated,
        // otherwise the take-over bar; while details are still null the status is null, so the
        // take-over bar shows.
        if (isAirbenderEnabled) {
            val assessmentDetail = consultationDetails?.consultation?.aidaAssessmentDetail
            val isComplete = assessmentDetail?.status == "completed" ||
                assessmentDetail?.status == "terminated"

            messageInputPanel?.visibility = if (isComplete) View.VISIBLE else View.GONE

            setTakeOverVisibility(!isComplete)
        }

        // Closed and history chats hide both the input and the take-over bar, overriding the AIDA
        // choice.
        if (isConsultationClosed() || isHistory) {
            messageInputPanel?.visibility = View.GONE
            setTakeOverVisibility(false)
        }

        updateVoiceNoteState()
    }

    /**
     * The voice note controller gets the text and the send icon is set on every text change.
     */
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

    /**
     * Greys out and disables the take-over button, leaving a click listener that does nothing.
     */
    fun disableTakeOverButton() {
        buttonTakeOverParent?.isEnabled = false
        buttonTakeOverParent?.background = ContextCompat
            .getDrawable(
                requireContext(),
                com.quadevel.eprescription.R.drawable.summary_button_disabled
            )
        buttonTakeOver?.setOnClickListener { }
    }

    /**
     * Restores the take-over click to the dialog and refreshes the header count.
     */
    fun enableTakeOverButton() {
        buttonTakeOverParent?.isEnabled = true
        buttonTakeOverParent?.background = ContextCompat
            .getDrawable(
                requireContext(),
                com.quadevel.eprescription.R.drawable.summary_button_enabled
            )
        buttonTakeOver?.setOnClickListener { showDialogOnClick(it) }
        updateRequestedItemsText()
    }

    /**
     * With AIDA on the take-over button is enabled; otherwise the input replaces the disabled
     * panel. The summary views are hidden in both cases.
     */
    fun enableInputPanel() {
        Timber.tag("hq_status").d("input panel enabled")

        if (isAirbenderEnabled) {
            enableTakeOverButton()
        } else {
            disabledInputPanel?.visibility = View.GONE
            messageInputPanel?.visibility = View.VISIBLE
        }
        hideAidaSummaryViews()
    }

    /**
     * Finished means AIDA is on and the status is non-empty and contains neither started nor
     * created, so completed counts and assessment_started does not.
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

    /**
     * Install-fail cards are filtered before the base class shows the list, and the summary state
     * is refreshed after.
     */
    override fun showMessages(chatMessages: List<ChatMessage>) {
        val foundResult = chatMessages.count {
            val customData = it.chatContent as? ChatCustomContent
            // 2532 is the view type of the call install failed message
            MessageViewManager.getMessageViewForMimeType(
                customData?.mimeType
            ).viewType == 2532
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
        super.showMessages(newMessages)
        refreshAidaSummaryState()
        updateEmptyStateVisibility(chatAdapter?.itemCount ?: 0)
    }

    /**
     * Displayable sent messages get the consultation type and are added or updated; with the
     * copilot on, an online eRx card is routed to the copilot.
     */
    override fun onMessageSent(chatMessage: ChatMessage) {

        if (shouldDisplayMessage(chatMessage)) {
            chatMessage.consultationType = consultationType
            chatAdapter?.addOrUpdateMessage(chatMessage)
        } else {
            // A message the chat does not show (a call start) leaves no pending copy behind.
            chatAdapter?.removeMessage(chatMessage)
        }

        if (isAirbenderCopilotEnabled && chatMessage.consultationType == "online") {
            val chatCustomContent = chatMessage.chatContent as? ChatCustomContent
            if (chatCustomContent?.mimeType == PrescriptionMimeType.mimeType) {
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
    override fun onNewMessage(chatMessage: ChatMessage) {
        val chatCustomContent = chatMessage.chatContent as? ChatCustomContent
        DFMUtils.logMessage(
            TAG,
            consultationLogTag(),
            "onNewMessage() , mimeType : ${chatCustomContent?.mimeType}"
        )
        // Call feature status messages are consumed here and never shown.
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
                // When the parent reports a call already started, the call screen is closed
                // through the action executor and the flag reset.
                if (fragment?.isAudioVideoCallStarted() == true) {
                    run {
                        DoctorConsultationConfig.requireInstance().actionExecutorProtocol?.executeSync<Any?>(
                            GenericActionTypes.CLOSE_CALL_SCREEN, null
                        )
                        fragment.setAudioVideoCallStarted(false)
                    }
                }
            }

            // Stores whether the install succeeded; null and other statuses store false.
            getOrCreateSharedPreferences().putBoolean(
                "call_install_key",
                (callFeatureStatus == CallFeatureStatus.INSTALL_SUCCESS)
            )

            DFMUtils.logMessage(
                TAG, consultationLogTag(), "onNewMessage() , callFeatureStatus : $callFeatureStatus"
            )

            when (callFeatureStatus) {
                CallFeatureStatus.INSTALL_SUCCESS -> {
                    dfmCallPatient()
                    DCNotificationHandler.cancelNotification(
                        DoctorConsultationConfig.requireInstance().applicationContext,
                        NOTIFICATION_ID
                    )
                }
                CallFeatureStatus.INSTALL_FAILED -> {
                    sendCallInstallFailMessage()
                }
                CallFeatureStatus.INSTALL_IN_PROGRESS -> {
                    DCNotificationHandler.showNotification(
                        DoctorConsultationConfig.requireInstance().applicationContext,
                        NOTIFICATION_ID,
                        getString(R.string.call_feature_pn_title),
                        getString(R.string.call_feature_pn_message)
                    )
                }
                null -> {
                    dfmCallPatient()
                }
            }
            return
        }
        if (shouldDisplayMessage(chatMessage)) {
            chatMessage.consultationType = consultationType
            chatAdapter?.addOrUpdateMessage(chatMessage)
        }
        // Scrolls when the message is from someone else, when the first visible position is 2 or
        // less, or for any custom message; without an account it always scrolls.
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

        // Every non-status message then goes through handleIncomingMessage, shown or not, and
        // online messages to the copilot.
        handleIncomingMessage(chatMessage)
        if (isAirbenderCopilotEnabled) {
            if (chatMessage.consultationType == "online") {
                routeMessageToAirbender(chatMessage)
            }
        }
    }

    override fun findHideAttachmentButton(view: View): ImageView? = null

    fun shouldBlockPushNotification(): Boolean = blockPn

    override fun findLoadMoreProgressBar(view: View): View {
        return view.findViewById<View>(R.id.progressBar)
    }

    override fun findMessageEditText(view: View): EditText {
        return view.findViewById<View>(R.id.field_message) as EditText
    }

    override fun findMessageEditTextContainer(view: View): ViewGroup? = null

    /**
     * Also stores the panel, which many methods here show and hide.
     */
    override fun findMessageInputPanel(view: View): ViewGroup? {
        messageInputPanel = view.findViewById<View>(R.id.input_panel) as ViewGroup
        return messageInputPanel
    }

    fun isAudioClicked(): Boolean = isAudioClicked

    fun isVideoClicked(): Boolean = isVideoClicked

    fun getRecognitionManager(): RecognitionManager = RecognitionManager.getInstance()

    fun isConsultationFeatureEnabled(): Boolean = Util.isFeatureEnabled()

    fun isOnlineConsultation(): Boolean = consultationType == "online"

    /**
     * Media is allowed when the policy finds online audio and video enabled for the details.
     */
    fun isMediaAllowed(): Boolean = DoctorChatMediaPolicy.isOnlineAudioVideoEnabled(consultationDetails)

    /**
     * A consultation with AIDA assessment detail never counts, even with the pd_erx type.
     */
    fun isPdErxConsultation() = when {
        consultationDetails?.consultation?.aidaAssessmentDetail != null -> false
        consultationDetails?.consultation?.type == "pd_erx_consultation" -> true
        else -> false
    }

    /**
     * Fetches template categories and registers for EventBus once before the base view is created;
     * HMO users get the copilot activated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        summaryViewModel.fetchTemplateCategories()
        observeErxExplanationState()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        if (summaryViewModel.isHmoUser == true) {
            activateAirbenderCopilot()
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * The toolbar listener comes from the host activity, and the keyboard provider is created on
     * every attach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ToolbarChangeCallbackListener) {
            toolbarChangeCallbackListener = context
        }
        keyboardHeightProvider = KeyboardHeightProvider(requireActivity())
    }

    /**
     * Unregisters EventBus, closes the provider and cancels the reply-preview job and the summary
     * timeout.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        keyboardHeightProvider?.close()
        showKeyBoardJob?.cancel()
        cancelAidaSummaryTimeout()
    }

    /**
     * Removes the HMO listener from the list and drops the voice note references, which belong to
     * the destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        hmoChildAttachListener?.let { messageRecyclerView.removeOnChildAttachStateChangeListener(it) }
        hmoChildAttachListener = null
        voiceNoteInput = null
        voiceNoteViewModel = null
    }

    /**
     * Stops any recording before the base pause, then detaches the keyboard observer, hides
     * overlays and marks the tab hidden.
     */
    override fun onPause() {
        voiceNoteViewModel?.stopIfRecording()
        super.onPause()
        keyboardHeightProvider?.setObserver(null)
        hideDummyClickHandler()
        mBottomPanel?.onKeyboardHidden(0)
        stopAidaSummaryCountdown()
        currentTabVisible = false
    }

    /**
     * Rechecks media before the base resume, then observes the keyboard and refreshes restriction
     * and AIDA visibility before marking the tab visible.
     */
    override fun onResume() {
        updateVoiceNoteState()
        super.onResume()
        keyboardHeightProvider?.setObserver(this)
        updateChatRestrictionVisibility()
        updateEmptyStateVisibility(chatAdapter?.itemCount ?: 0)
        refreshAidaSummaryVisibility()
        currentTabVisible = true
    }

    /**
     * The summary state and start time are saved so the timeout keeps counting from the same
     * moment.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("aida_summary_state", aidaSummaryCurrentState.name)
        outState.putLong("aida_summary_start_time", aidaSummaryStartTime)
    }

    /**
     * The payment status is refetched on every start when the external id is non-empty.
     */
    override fun onStart() {
        super.onStart()
        externalId?.let {
            if (it.isNotEmpty()) {
                summaryViewModel.getConversationPaymentStatus(it)
            }
        }
    }

    /**
     * Restores the summary state by enum name, so a saved name must match an AidaSummaryState
     * value, then binds the remaining views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerNsfwConsentListener()
        savedInstanceState?.let { bundle ->
            val stateName = bundle.getString("aida_summary_state", AidaSummaryState.NONE.name)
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

        // The observers update sticky views, which are bound just above.
        observeReviewListener()

        stickyReviewButton.setOnClickListener { onAidaFloatingButtonClicked(it) }


        aidaResponseContainer?.setContent {
            renderAidaResponse()
        }

        composeToolTipView?.setContent {
            renderWhySuggestionTooltip()
        }

        observePaymentStatus()
        observeDocumentDownload()
        observeAirbenderResponse()
        observeAirBenderFeedback()
        observeDoctorTemplates()

        summaryViewModel.takeOverResult.observe(this.viewLifecycleOwner) { either ->
            handleTakeOverResult(this, either)
        }

        summaryViewModel.getDeleteResult().observe(this.viewLifecycleOwner) { either ->
            handleDeleteResult(this, either)
        }

        buttonTakeOver?.setOnClickListener { showDialogOnClick(it) }
        buttonTakeOverParent?.setOnClickListener { ignoreClick(it) }

        aidaSummaryErrorClose?.setOnClickListener { onAidaRetryClick(this, it) }

        // HMO users get one attach listener when none is installed.
        if (hmoChildAttachListener == null && summaryViewModel.isHmoUser == true) {
            attachHmoChildListener()
        }

    }

    override fun getLayoutResId(): Int = R.layout.doctor_chat_fragment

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

        // The pending entry is consumed, and the row is redrawn when it is still in the list.
        pendingVoiceNoteDownloads.remove(pendingMessage)
        val adapter = chatAdapter ?: return
        val position = adapter.indexOfMessage(pendingMessage)
        if (position >= 0) {
            adapter.notifyItemChanged(position)
        }
    }

    /**
     * Removes every install-fail card; positions are removed from the last one back so earlier
     * positions stay valid, for example 5 before 2.
     */
    fun removeCallInstallFailMessages() {
        val positionsToRemove = mutableListOf<Int>()
        val itemCount = chatAdapter?.itemCount ?: 0

        for (i in 0 until itemCount) {
            val currentItemType =
                chatAdapter?.getItemViewType(i)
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

        for (i in positionsToRemove.asReversed()) {
            chatAdapter?.removeItemAt(i)
        }
    }

    fun setVideoClicked(isVideoClicked: Boolean) {
        this.isVideoClicked = isVideoClicked
    }

    /**
     * Comma-joined consultation types for online consultations, empty otherwise.
     */
    fun getAudioVideoSupportValue(): String {
        return if (isOnlineConsultation()) audioVideoSupportConfig.supportedConsultationTypes.orEmpty().joinToString(",") else ""
    }

    /**
     * EventBus handler on the main thread; the adapter is cast to DoctorChatAdapter, so one must
     * exist when the event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setConsultationDetails(consultationDetail: SummaryFragment.SetConsultationDetails?) {
        consultationDetails = consultationDetail?.getConsultationDetail()
        updateVoiceNoteState()
        (chatAdapter as DoctorChatAdapter).notifyDataSetChanged()
        updateEmptyStateVisibility(chatAdapter?.itemCount ?: 0)
    }

    /**
     * Marks the user as HMO; while the tab is visible, reports HMO visibility and installs the
     * attach listener once.
     */
    fun activateAirbenderCopilot() {
        summaryViewModel.isHmoUser = true
        if (currentTabVisible) {
            notifyHmoVisibility()

            if (hmoChildAttachListener == null) {
                attachHmoChildListener()
            }
        }
    }

    /**
     * After the base toggles selection, the action bar follows the new selection.
     */
    override fun toggleMessageSelection(chatMessage: ChatMessage) {
        super.toggleMessageSelection(chatMessage)
        chatAdapter?.getSelectedMessages()?.let { updateActionMode(it) }
    }

    /**
     * The copilot request for the latest message runs once per AirBenderViewModel, only for online
     * consultations while added; the view model is then told the initial call is done.
     */
    @Throws(JSONException::class)
    override fun onParentInitialized() {
        if (isAdded &&
            !airBenderViewModel.isCopilotTriggered() &&
            isAirbenderCopilotEnabled &&
            consultationType == "online"
        ) {
            airBenderViewModel.setCopilotTriggered(true)
            triggerAidaCall()
        }
        sendAirbenderPayload()
    }

    override fun onCancelled(requestCode: Int, data: Bundle?) {}

        private var aidaSummaryCountdownJob: kotlinx.coroutines.Job? = null

    private val airbenderViewModel: AirBenderViewModel
        get() = airBenderViewModel

    fun observeAirbenderResponse() {
        airbenderViewModel.airbenderResponseState.observe(viewLifecycleOwner) { state: AirbenderResponseState ->
            updateAidaState(this, state)
        }
    }


    override fun findTakeImageButton(view: View): ImageView? = null

    override fun findSendButton(view: View): ImageView =
        view.findViewById<ImageView>(com.quadevel.doctor.consultation.R.id.button_send)

    override fun findSwipeRefreshLayout(view: View): SwipeRefreshLayout =
        view.findViewById<SwipeRefreshLayout>(com.quadevel.doctor.consultation.R.id.swipe_layout)

    /**
     * Permission request 130 resumes the action stored in addRequestInitiated; DOWNLOAD_FILE
     * asserts the remembered message. Other codes go to the base.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        when (requestCode) {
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

    /**
     * Care room is true only when both follow-up and careRoomEnabled are true; the consultation id
     * falls back to the fragment's own.
     */
    fun buildCareRoomContent(): CareRoomChatContent {
        val isCareRoom = consultationDetails?.consultation?.attributes?.getFollowUp() == true &&
            consultationDetails?.consultation?.attributes?.careRoomEnabled == true
        val dcConsultationParentCategory =
            consultationDetails?.consultation?.attributes?.dcConsultationParentCategory
        val dcConsultationCategory =
            consultationDetails?.consultation?.attributes?.dcConsultationCategory
        val treatmentId =
            consultationDetails?.consultation?.attributes?.treatmentId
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
        if (parent is MedicineRequestReviewListener && consultationId != null) {
            parent.onMedicineTemplatesSelected(consultationId!!, recommendedTemplates.toMutableList())
        }
    }

    /**
     * Adds the message once per id, then taps it, so a file that is not local is downloaded and
     * caught in openFileByMimeType.
     */
    fun addPendingVoiceNoteDownload(chatMessage: ChatMessage) {
        if (pendingVoiceNoteDownloads.find { it.id == chatMessage.id } == null) {
            pendingVoiceNoteDownloads.add(chatMessage)
        }
        view?.let { onItemMessageClick(it, chatMessage) }
    }


    /**
     * Scrolls to the latest revised message of the type, if one is stored.
     */
    fun showRecommendation(recommendationType: RecommendationType) {
        val recommendationData = recommendationDataMap[recommendationType]
        recommendationData?.latestRevisedChatMessage?.let { chatMessage ->
            scrollToMessage(chatMessage)
        }
    }


    fun isCurrentTabVisible(): Boolean {
        return currentTabVisible
    }

    @SuppressLint("PrivateResource")
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(com.quadevel.madura.ui.R.menu.chat_message_action, menu)
        return true
    }


    /**
     * Hides the keyboard 100 ms after showing the reply preview; the job is cancelled in
     * onDestroy.
     */
    override fun showReplyPreview(originMessage: ChatMessage) {
        super.showReplyPreview(originMessage)

        showKeyBoardJob = delayOnLifeCycle(100) {
            hideKeyboard(this@DoctorChatFragment)
        }
    }


    /** Redraws the chat so recommendation cards show their current revision state. */
    fun refreshRecommendations() {
        chatAdapter?.notifyDataSetChanged()
    }



    private fun onAidaSummaryFetch(jsonObject: JSONObject?) {
        if (recommendedTemplates == null) {
            return
        }
        try {
            if (jsonObject != null) {
                val summaryStatus = jsonObject.getString("status")
                summaryStatus?.let {
                    summaryViewModel.sendAidaSummary(summaryStatus, consultationId!!)
                    if (summaryStatus.equals(AIDA_SUMMARY_SUCCESS_STATUS, true) || summaryStatus.equals(AIDA_SUMMARY_FAILED_STATUS, true)) {
                        stopAidaSummaryCountdown()
                        hideAidaSummaryStatus()
                    } else if (summaryStatus.equals(AIDA_SUMMARY_INITIATED_STATUS, true)) {
                        startAidaSummaryCountdown()
                    }
                }
            } else {
                hideAidaSummaryStatus()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun startAidaSummaryCountdown() {
        aidaSummaryCountdownJob?.cancel()
        showAidaSummaryLoading()
    }

    /**
     * Cancels and clears the countdown job; onPause calls it.
     */
    private fun stopAidaSummaryCountdown() {
        aidaSummaryCountdownJob?.cancel()
        aidaSummaryCountdownJob = null
    }

    /**
     * Shows the loader with the patient-filling text and hides the error; disableCalls calls it.
     */
    fun showAidaSummaryLoading() {
        aidaSummaryStatusContainer?.visibility = View.VISIBLE
        aidaSummaryLoadingContainer?.visibility = View.VISIBLE
        aidaSummaryLoadingText?.text = getString(com.quadevel.doctor.consultation.R.string.patient_filling_message)
        aidaSummaryErrorContainer?.visibility = View.GONE
    }

    private fun showAidaSummaryError() {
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






    private val logTag: String
        get() = TAG

    /** The video types the consultation accepts, as the config lists them. */
    fun mediaVideoList(): String = audioVideoSupportConfig.supportedVideoList.orEmpty()

    /** Runs block once the chat is set up; before that the request is dropped. */
    private fun runWhenParentInitialized(block: () -> Unit) {
        if (isChatViewModelReady()) {
            block()
        } else {
            Timber.d("chat not initialised yet, voice note action skipped")
        }
    }

    private fun relayStringToParent(message: String) {
        showErrorSnackBar(message)
    }

    private fun relayFileToParent(file: File, meta: ChatMediaMeta) {
        sendMediaFile(file, meta)
    }

    private fun hideAidaBottomLayout() {
        bottomAidaLayout?.visibility = View.GONE
    }

    /** The consultation is over: the input gives way to the disabled panel. */
    private fun disableChatInput() {
        messageInputPanel?.visibility = View.GONE
        disabledInputPanel?.visibility = View.VISIBLE
    }

    private fun getMessageMimeType(message: ChatMessage): String? =
        (message.chatContent as? ChatCustomContent)?.mimeType

    /** A video still unchecked, pending, failed or flagged waits behind the consent cover. */
    private fun requiresNsfwConsent(message: ChatMessage): Boolean =
        NsfwVideoConsentGate.requiresConsent(
            chatMessage = message,
            consented = false,
            enabled = DoctorConsultationConfig.requireInstance().isNsfwImageInferenceEnabled(),
            supportedVideoList = mediaVideoList(),
            resultOf = { key -> getRecognitionManager().getResult(key) }
        )

    /** History and blocked patients: nothing can be written, so the input tools stay hidden. */
    private fun setupReadOnlyConsultation() {
        hideTemplateIcon()
        setTakeOverVisibility(false)
        hideAidaBottomLayout()
    }

    /** An open consultation keeps the input panel. */
    private fun setupActiveConsultation() {
        showMessageInputPanel()
    }

    /** Files named by a card (the AIDA meal-plan PDF) are saved to the device's downloads. */
    fun downloadFile(url: String, fileName: String) {
        activity?.let { downloadDocument(it, url, fileName) }
    }

    /** A new call attempt starts without the notes of an earlier failed call-feature install. */
    fun clearCallState() {
        removeCallInstallFailMessages()
    }

    /** The chat users AIDA's messages in this room came from. */
    fun getAidaBotUserId(): List<String> {
        val messages = chatAdapter?.data ?: return emptyList()
        // distinct keeps the first-seen order of sender ids.
        return (0 until messages.size()).map { messages[it] }
            .filter { it.isFromAirbender() }
            .map { it.sender.id }
            .distinct()
    }

    /** Tells the AIDA view model the chat is set up, so AIDA's first request has been made. */
    private fun sendAirbenderPayload() {
        airBenderViewModel.setOnInitialCallDone(true)
    }

    /** Drops the shown messages and loads the room again. */
    internal fun reloadMessages(isHistory: Boolean, scrollToBottom: Boolean) {
        Timber.d("reloadMessages isHistory=%s scrollToBottom=%s", isHistory, scrollToBottom)
        // Before the chat view model is ready nothing is reloaded.
        if (!isChatViewModelReady()) return
        resetMessages()
        chatRoom?.let { onChatRoomDataAvailable(it) }
    }

    /**
     * Collects in the view lifecycle scope; an empty review shows the error snackbar while added.
     */
    private fun observeErxExplanationState() {
        viewLifecycleOwner.lifecycleScope.launch {
            summaryViewModel.erxExplanationState.collect { state ->
                if (state is SummaryViewModel.ErxExplanationState.ReviewEmpty && isAdded) {
                    showErrorSnackBar(getString(com.quadevel.doctor.consultation.R.string.aida_erx_exp_error))
                }
            }
        }
    }

    /**
     * Mutable so updateRecommendationData can change the stored entry in place.
     */
    data class RecommendationData(
        var maxRevisedVersion: Int,
        var latestRevisedChatMessage: ChatMessage
    )
}
