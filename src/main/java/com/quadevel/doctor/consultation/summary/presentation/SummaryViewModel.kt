/*
 * Backs the consultation summary screen: it sends the doctor's recommendations through
 * SummaryRepository and reports Loading, Success or Error through LiveData, and it follows AIDA
 * document generation through two state flows. Polling and status checks feed _uiState, while
 * direct document requests and AirBender status handling feed _apiUiLiveData. A first-time mini
 * prescription send starts the eRx flow, and handleNotesResult then either waits for the card
 * step, with a two-minute fallback, or completes the consultation through a lazily created
 * ConsultationDetailViewModel. Repeat-prescription validity needs savePrescriptions to set a
 * record first; changes show at once through pendingInfo and are written in order by a background
 * channel. Medicine explanations are cached per consultation in SharedPreferences.
 */
package com.quadevel.doctor.consultation.summary.presentation

import com.quadevel.doctor.consultation.data.model.network.ConsultationNotes
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import com.google.gson.Gson
import com.quadevel.androidcommons.action.ActionExecutorProtocol
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.CoroutineContextProvider
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.Injection
import com.quadevel.doctor.consultation.analytics.NiasWrapper
import com.quadevel.doctor.consultation.analytics.trackDoctorNotesIssuedForConsultation
import com.quadevel.doctor.consultation.analytics.trackRecommendationSendFailed
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.DoctorTemplateRepository
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.Category
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.usecase.UCGetTemplateCategories
import com.quadevel.doctor.consultation.currentDoctorProfileInfo
import com.quadevel.doctor.consultation.data.model.ConsultationModel
import com.quadevel.doctor.consultation.data.model.network.AidaAssessmentDetail
import com.quadevel.doctor.consultation.data.model.network.AidaDocumentDetail
import com.quadevel.doctor.consultation.data.model.network.AirBenderDocumentsStatus
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.ConsultationPaymentStatus
import com.quadevel.doctor.consultation.data.model.network.ConsultedPatientRequest
import com.quadevel.doctor.consultation.data.model.network.DeleteMessageRequest
import com.quadevel.doctor.consultation.data.model.network.PaymentRequest
import com.quadevel.doctor.consultation.data.model.network.PrescriptionConsultation
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailViewModel
import com.quadevel.doctor.consultation.detail.presentation.model.ToolbarStatus
import com.quadevel.doctor.consultation.doctor.ConsultationEvent
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.consultation.doctor.ICDCodesResult
import com.quadevel.doctor.consultation.domain.model.DoctorProfileInfo
import com.quadevel.doctor.consultation.eprescriptionclient.RecommendationEventDelegateImpl
import com.quadevel.doctor.consultation.getDoctorProfileInfo
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationView
import com.quadevel.doctor.consultation.summary.data.remote.model.ErxExplanationRequest
import com.quadevel.doctor.consultation.summary.domain.PrescriptionUseCaseImpl
import com.quadevel.doctor.consultation.summary.domain.RecommendationParams
import com.quadevel.doctor.consultation.summary.domain.SummaryRepository
import com.quadevel.doctor.consultation.summary.domain.TreatmentNotes
import com.quadevel.doctor.consultation.summary.model.DocumentGenerationState
import com.quadevel.doctor.consultation.transporter.TransporterLogger
import com.quadevel.doctor.consultation.util.ChatCommonActionTypes
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.eprescription.domain.model.AidaContentRequested
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.model.ErxValidityInfo
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfos
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import com.quadevel.eprescription.domain.usecase.UCSaveDoctorReferral
import com.quadevel.eprescription.model.AidaDocumentGenerationConfig
import com.quadevel.eprescription.network.model.DoctorNote
import com.quadevel.eprescription.network.model.MedicalRecommendation
import com.quadevel.eprescription.presentation.compose.lab.referral.room.LabReferralDao
import com.quadevel.eprescription.util.Utils
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.qchat.utils.ChatMessageHelper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.Lazy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Only context and consultationId must be passed; every other collaborator defaults to an
 * Injection lookup, so tests can swap repositories, the coroutine context provider, the referral
 * use case and iterDefaultsProvider. iterDefaultsProvider is called again on each
 * repeat-prescription decision, so its values are not captured once. roomId defaults to an empty
 * string and is set on RecommendationEventDelegateImpl before each publish or update.
 */
class SummaryViewModel constructor(
    private val context: Context,
    private val consultationId: String,
    private val roomId: String = "",
    private val summaryRepository: SummaryRepository = Injection.provideSummaryRepository(consultationId),
    private val prescription: PrescriptionWrapper = com.quadevel.doctor.Injection.providePrescriptionWrapper(),
    private val mPrescriptionRepository: PrescriptionRepository? = com.quadevel.eprescription.Injection.providePrescriptionRepository(context),
    private val nias: NiasWrapper = NiasWrapper.getOrCreateInstance(),
    private val mDoctorTemplateRepository: DoctorTemplateRepository = Injection.provideDoctorTemplateRepository(),
    private val contextProvider: CoroutineContextProvider = AppCoroutineContextProvider,
    private val labReferralDao: LabReferralDao = com.quadevel.eprescription.Injection.provideLabReferralDao(context),
    private val ucSaveDoctorReferralInject: UCSaveDoctorReferral? = null,
    private val iterDefaultsProvider: () -> IterDefaults = { loadIterDefaults() }
) : BaseViewModel(contextProvider) {
    // An injected use case takes precedence over the eprescription Injection lookup; the result
    // may still be null, and then saveDoctorReferral does nothing.
    private val ucSaveDoctorReferral: UCSaveDoctorReferral? =
        ucSaveDoctorReferralInject ?: com.quadevel.eprescription.Injection.provideSaveDoctorReferral()

    // Only updateRepeatPrescriptionState writes this, and each write is a fresh
    // RepeatPrescriptionUiState, so collectors always get a full snapshot of the repeat control.
    private val _repeatPrescriptionState = MutableStateFlow(RepeatPrescriptionUiState())

    val repeatPrescriptionState: StateFlow<RepeatPrescriptionUiState> = _repeatPrescriptionState

    // The eRx record the repeat controls act on, set only by savePrescriptions. While it is null,
    // repeatPrescription, requestRepeatRx and updatePrescriptionDraft return without effect, and
    // isPrescriptionDraftEnabled reports false.
    private var repeatRecordId: String? = null

    // Stored by savePrescriptions; canUseIterRepeat allows an iteration only when this equals
    // "pd_erx_consultation".
    private var repeatConsultationType: String? = null

    // Validity info that has been published but may not yet be saved, keyed by record id.
    // resolveErxValidityInfo reads it before the stored value, so the next decision sees the
    // latest choice. The background writer removes an entry only while it still maps to the exact
    // info it saved, so a newer entry queued in the meantime is kept.
    internal val pendingInfo = ConcurrentHashMap<String, com.quadevel.eprescription.domain.model.ErxValidityInfo>()

    // Set by any successful PRESCRIPTION send, whether or not AIDA is involved, and not cleared in
    // this class. While it is true, an AIDA-enabled prescription send stops before the network
    // call, and hasPendingPrescription returns it.
    private var isPrescriptionCompletedForAida = false

    // Becomes true only when an AIDA doctor-notes send without a rejection reason succeeds;
    // isDoctorNotedCompletedForAida exposes it.
    private var isDoctorNotedCompletedForAida: Boolean = false

    // Counts DOCTOR_NOTES sends made through this instance and is used only in transporter log
    // lines. It is raised before the request goes out, so a success log shows the number of the
    // latest attempt, not of the attempt that succeeded.
    private var doctorNotesSendAttempts: Int = 0

    /**
     * The Prescription Use Case.
     */
    private val prescriptionUseCase: PrescriptionUseCaseImpl? by lazy {
        // The repository lookup runs on first use. When no prescription repository can be provided
        // this is null, and the safe calls in savePrescriptionInfo and saveRecommendedTemplates
        // then skip the work.
        createPrescriptionUseCase(this)
    }

    /**
     * True once the prescription flow has started.
     */
    @Volatile private var hasPrescriptionFlowStarted = false


    /**
     * True while the prescription flow is in progress.
     */
    @Volatile private var isPrescriptionFlowInProgress = false
    // The month count last chosen or derived for a repeat prescription; it outlives a single
    // record and is preferred over the defaults once set. While it is null,
    // updateRepeatPrescriptionState shows 6.
    private var heldMonths: Int? = null

    // Counterpart of heldMonths for the redeem count; requestRepeatRx sets it directly and
    // applyIterDefaults derives it from an iteration's maxRedeemCount.
    private var heldIter: Int? = null

    // The last consultation detail from a successful getConsultationDetail. It is passed to the
    // repository with every send and read by hasDoctorReferral; null until the first load
    // succeeds.
    private var consultationDetails: ConsultationDetail? = null

    // Created on first need by observeConsultationDetail, closeConsultation or
    // completeConsultation and reused afterwards, so close, complete and the finished observer all
    // talk to one instance.
    private var mViewModel: ConsultationDetailViewModel? = null

    // Set only by resetAidaGeneration and the three start/generating setters; no network result
    // changes it here.
    private val _generationState = MutableStateFlow<DocumentGenerationState>(DocumentGenerationState.IDLE)

    val generationState: StateFlow<DocumentGenerationState> = _generationState.asStateFlow()

    // The initial value is a Generated state with empty notes and status "GENERATED" instead of
    // Idle, so a collector sees a generated state until polling, an error or a reset replaces it.
    private val _uiState = MutableStateFlow<ApiUiState>(ApiUiState.Generated(AidaDocumentDetail(consultationId, requestId = null, consultationNotes = ConsultationNotes(), status = "GENERATED")))

    val uiState: StateFlow<ApiUiState> = _uiState.asStateFlow()

    // Null until the first error passes through handleUiError, which sets it to false.
    private val _hideErrorState = MutableStateFlow<Boolean?>(null)

    val hideErrorState: StateFlow<Boolean?> = _hideErrorState

    // Recomputed on each successful detail load: true when any consultation adjustment has type
    // "benefit", false otherwise.
    private var typeBenefit: Boolean = false

     // Signals that the ICD codes should be regenerated
    private val _regenerateICD = MutableStateFlow(false)

    // Read-only view of _regenerateICD; regenerateIcdState returns the same flow.
    val regenerateICD : StateFlow<Boolean> = _regenerateICD

    /**
     * Result of recommendations.
     */
    private val _liveRecommendation = MutableLiveData<ResultRecommendation>()

    // Besides send results, this stream receives loadRecommendation's stored value and failed
    // payment requests. handleNotesResult checks whether it has observers to decide whether the
    // screen can take over the card step.
    val liveRecommendation: LiveData<ResultRecommendation>
        get() = _liveRecommendation

    private val latestRevisedVersion = MutableLiveData<Pair<Int, String>>()

    /**
     * Result of med approval.
     */
    private val _liveMedApprovalLiveData = MutableLiveData<ResultMedApproval>()

    // Filled by submitApprovedNotes and rejectPrescription: Loading first, then Success with the
    // review response or Error.
    val liveMedApprovalLiveData: LiveData<ResultMedApproval>
        get() = _liveMedApprovalLiveData

    // AIDA state for direct document requests, regeneration and AirBender status handling, kept
    // apart from _uiState, which the polling path feeds. It starts as Requested, so
    // showPendingDocs is false once collected.
    private val _apiUiLiveData = MutableStateFlow<NonApiUiState>(NonApiUiState.Requested)

    val apiUiLiveData: StateFlow<NonApiUiState> = _apiUiLiveData.asStateFlow()

    /**
     * True while AIDA has drafted only part of the documents (PARTIALLY_GENERATED), so the eRx is
     * still pending; null until the first state is known.
     */
    val showPendingDocs: StateFlow<Boolean?> = _apiUiLiveData
        .map<NonApiUiState, Boolean?> { it is NonApiUiState.PartiallyGenerated }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    // The polling coroutine. startAidaDocumentPolling replaces it, a successful review request
    // cancels it, and ensurePendingPrescriptionFlow checks isActive to avoid asking for an eRx
    // while it runs.
    private var pollingJob : Job? = null

    // Carries Loading and Success of the private-practice payment request; failures are sent to
    // _liveRecommendation instead.
    private val _livePaymentRequest = MutableLiveData<ResultPaymentRequest>()

    val livePaymentRequest: LiveData<ResultPaymentRequest>
        get() = _livePaymentRequest

    // Loading, then Success or Error, for loadTreatmentNotes; a null treatment id emits nothing.
    private val _treatmentNotesResult = MutableLiveData<TreatmentNotesRequest>()

    val treatmentNotesResult: LiveData<TreatmentNotesRequest>
        get() = _treatmentNotesResult

    // Detail or Error from getConsultationDetail; getIcdCodesDetails also posts its failures here
    // as an Error.
    private val _liveConsultationDetail = MutableLiveData<DoctorConsultationDetailResult>()

    fun getLiveConsultationDetail(): LiveData<DoctorConsultationDetailResult> = _liveConsultationDetail

    // One shared instance that every getIcdCodesDetails call returns, so all callers observe the
    // same results.
    private val liveICDCodesDetails = MutableLiveData<ICDCodesResult>()

    // Payment statuses of a conversation; getConversationPaymentStatus sets Loading synchronously
    // before the fetch starts.
    private var _conversationPaymentResult: MutableLiveData<Result<List<ConsultationPaymentStatus>>> =
        MutableLiveData()

    // Filled only by loadConsultationDetailViaAction; errors there are just logged, so it keeps
    // its previous value.
    private val _liveDocotorConsultationDetail = MutableLiveData<ConsultationModel>()

    fun getLiveDoctorConsultationDetail(): LiveData<ConsultationModel> = _liveDocotorConsultationDetail

    // Global state for which document type screen is selected
    private val _selectedDocumentScreenType = MutableStateFlow<DocumentScreenType?>(null)

    fun getSelectedDocumentScreenType(): StateFlow<DocumentScreenType?> = _selectedDocumentScreenType

    // Prescription image
    private val _prescriptionImageUrl = MutableStateFlow<String?>(null)

    // Written by fetchPrescriptionImage; getAidaDocumentStatus returns this same flow.
    val prescriptionImageUrl: StateFlow<String?> = _prescriptionImageUrl

    /**
     * Profile of the patient  for edit details screen.
     */
    private val _patientProfileEditState = MutableStateFlow(PatientProfileEditState())

    // Edited field by field by the updatePatient* methods and reset to defaults after a successful
    // save or by resetPatientProfileEditState.
    val patientProfileEditState: StateFlow<PatientProfileEditState> = _patientProfileEditState

    // Signed URL result: on success it carries the same ChatMessage instance with its file URL
    // replaced.
    private val _signedUrlData = MutableLiveData<Result<ChatMessage>>()

     // Set by startErxSession only for PRESCRIPTION sends. endErxSession reads it inside a try
     // block, so a read before any prescription send is caught and logged.
     private lateinit var sendErxSessionId: String

     // Compared by reference in shouldHandleSuccess, so only the very same object counts as
     // already handled.
     private var lastHandledRecommendationResult: ResultRecommendation? = null

     // Queue of writes, run one after another on a background context
     private val repeatWrites by lazy {
         // An unlimited channel, so trySend from publishPendingInfo never fails for capacity. The
         // consumer is launched when the lazy value is first read, that is on the first publish,
         // runs on the IO context for the life of viewModelScope, and saves entries one at a time
         // in send order.
         Channel<Pair<String, ErxValidityInfo>>(Channel.UNLIMITED).also { channel ->
             viewModelScope.launch(contextProvider.ioContext) {
                 writeQueuedRepeatRecords(channel)
             }
         }
     }

    // Walks the channel in order. A failed save is logged and the loop goes on; finally uses
    // ConcurrentHashMap.remove(key, value) so the pending entry is dropped only if no newer info
    // replaced it while saving.
    private suspend fun writeQueuedRepeatRecords(queue: Channel<Pair<String, ErxValidityInfo>>) {
        for ((recordId, info) in queue) {
            try {
                prescription.saveErxValidityInfo(recordId, info)
            } catch (e: Exception) {
                Timber.e(e, "repeat-rx: save failed")
            } finally {
                pendingInfo.remove(recordId, info)
            }
        }
    }

    // Fixed symptoms text written into the notes content for rejection sends and for AIDA mini
    // doctor-notes sends in sendRecommendation.
    private var rejectionReasonNoteAdvice: String = "This is a medicine consultation"

    val showMedicalInfo: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Set by the chat once the patient medical information (PMI) has been shown for this
     * consultation.
     */
    val pmiShownLiveData = MutableLiveData<Boolean>()

    /**
     * The AIDA summary status the chat last received, with the consultation it belongs to.
     */
    private val _aidaSummaryStatus = MutableLiveData<Pair<String, String>>()

    // Written with postValue by sendAidaSummary, so it may be called from any thread; first is the
    // status and second the consultation id.
    val aidaSummaryStatus: LiveData<Pair<String, String>> = _aidaSummaryStatus

     // Take-over result
     private val _takeOverResult = MutableLiveData<Either<UCError, Unit>>()

    // Set on the main context when requestTakeOver finishes; it carries the repository's Either
    // unchanged.
    internal val takeOverResult: LiveData<Either<UCError, Unit>> = _takeOverResult

     // Delete result
     private val _deleteResult = MutableLiveData<Either<UCError, Unit>>()

    // Set when deleteMessage finishes; getDeleteResult returns the same LiveData.
    internal val deleteResult: LiveData<Either<UCError, Unit>> = _deleteResult

     // Prescription card timeout handling

    /**
     * Whether the prescription card step has completed.
     */
    private val prescriptionCardStepDone: AtomicBoolean = AtomicBoolean(false)

    // Two minutes, 120000 ms; startPrescriptionCardTimeout waits this long before finishing the
    // card step itself.
    private val prescriptionCardTimeoutMs = TimeUnit.MINUTES.toMillis(2)

    // onFlowFinished posts true to tell the screen to leave; finishErxFlow sets false once the
    // screen has consumed the event.
    private val _leaveScreenAfterPrescriptionFlow =
        MutableLiveData<Boolean>()

    fun getLeaveScreenAfterPrescriptionFlow(): LiveData<Boolean> = _leaveScreenAfterPrescriptionFlow

    // Kept so that a new timeout, the card step itself or an early end of the flow can cancel the
    // pending fallback.
    private var prescriptionCardTimeoutJob: Job? = null

    // Taken from the consultation attributes on each successful detail load and null until then.
    // Branches that choose referral states test for true, so null is handled as not HMO.
    var isHmoUser : Boolean? = null

    // Set to false when an IDLE AirBender status comes with a terminated assessment;
    // getShouldShowFab exposes it as mutable.
    private val shouldShowFab = MutableLiveData<Boolean>()

    // The first referral AIDA produced. A GENERATED result saves one only while this is still
    // null, whereas every REQUESTED poll saves and posts it again; hasDoctorReferral counts it.
    private val _aidaGeneratedDoctorReferral: MutableLiveData<DoctorReferral?> = MutableLiveData(null)

    val aidaGeneratedDoctorReferral: LiveData<DoctorReferral?>
        get() = _aidaGeneratedDoctorReferral

    // Moves Idle, then Loading, then Review or ReviewEmpty for an API call; a cache hit jumps
    // straight to Review, and cancelling the sheet returns to Idle.
    private val _erxExplanationState = MutableStateFlow<ErxExplanationState>(ErxExplanationState.Idle)

    val erxExplanationState: StateFlow<ErxExplanationState> = _erxExplanationState.asStateFlow()

    // SharedPreferences cache for AIDA explanations, keyed per consultation.
    private val erxCachePrefs: SharedPreferences by lazy {
        // A private preferences file holding one JSON entry per consultation;
        // onPrescriptionSubmitted removes this consultation's entry.
        context.getSharedPreferences("erx_explanation_cache", Context.MODE_PRIVATE)
    }

    // One key per consultation, so explanations never mix between consultations sharing the file.
    private val erxCacheKey: String = "erx_explanation_$consultationId"

    // Template categories from fetchTemplateCategories, posted from the repository callback.
    private val _liveDoctorTemplate = MutableLiveData<DoctorTemplate>()

    val liveDoctorTemplate: LiveData<DoctorTemplate>
        get() = _liveDoctorTemplate

    /**
     * Handles an error and updates the UI state.
     *
     * @return always true.
     */
    private fun handleUiError(e: UCError): Boolean {
        // Every error first marks the error banner state as not hidden.
        _hideErrorState.value = false
        when (e.code) {
            "10202" -> {
                _uiState.value = ApiUiState.NoSuitableMedsError(e)
            }
            "10203" -> {
                _apiUiLiveData.value = NonApiUiState.Requested
            }
            "10011" -> {
                _uiState.value = ApiUiState.MaxAttemptsError(e)
            }
            "10201" -> {
                _uiState.value = ApiUiState.NotEnoughContextError(e)
            }
            "10018" -> {
                _apiUiLiveData.value = NonApiUiState.NoConsentError
            }
            else -> {
                _uiState.value = ApiUiState.Error(e)
            }
        }
        return true
    }

    /**
     * Returns a copy with the default validity values.
     */
    private fun applyDefaultValidity(info: ErxValidityInfo, repeatOptedOut: Boolean): ErxValidityInfo {
        // Expiry value, unit and redeem count come from the library's default validity info;
        // everything else in the receiver is kept. For example, an iteration of "180" DAYS with
        // redeem "6" becomes the default values with iter false.
        val default = ErxValidityInfo.defaultErxValidityInfo
        // The default validity always clears iter, whatever the receiver held. Only
        // repeatOptedOut comes from the caller.
        val iter = false
        val expiryTimeValue = default.expireTimeValue
        val expiryTimeUnit = default.expireTimeUnit
        val maxRedeemCount = default.maxRedeemCount
        return info.copy(
            expireTimeValue = expiryTimeValue,
            expireTimeUnit = expiryTimeUnit,
            maxRedeemCount = maxRedeemCount,
            iter = iter,
            repeatOptedOut = repeatOptedOut
        )
    }

    /**
     * Updates the UI state from the document status.
     *
     * @return true when polling can stop.
     */
    private fun handleAidaDocumentStatus(data: AidaDocumentDetail): Boolean {
        // The return value drives the polling loop: CANCELLED and GENERATED return true and end
        // it, while REQUESTED and any other status return false and poll again three seconds
        // later.
        when (data.status) {
            "CANCELLED" -> {
            // Without a profile selection the plain Cancelled state is shown; with one, HMO users
            // get the referral variant and everyone else the eRx variant.
            _uiState.value = if(getNotesInfo().isProfileSelectedCorrect == null){
                ApiUiState.Cancelled
            } else if (isHmoUser == true) {
                ApiUiState.CancelledRefferal
            } else {
                ApiUiState.CancelledErx
            }
            return true
            }
            "GENERATED" -> {
                _uiState.value = ApiUiState.Generated(data)
                // A generated result with a doctor note but no medicines, for a user not known as
                // HMO, is replaced by NoSuitableMedsError right after Generated is set; since
                // StateFlow conflates, collectors may see only the error.
                if(data.consultationNotes.doctorNote != null && (data.consultationNotes.medicalRecommendation.isNullOrEmpty() && isHmoUser != true)){
                    _uiState.value = ApiUiState.NoSuitableMedsError(UCError())
                }
                // Only the first referral in the list is used, and only while no AIDA referral is
                // known yet.
                if (_aidaGeneratedDoctorReferral.value == null) {
                    data.consultationNotes.referral?.firstOrNull()?.let {
                        saveDoctorReferral(it.toDomainModel())
                        _aidaGeneratedDoctorReferral.postValue(it.toDomainModel())
                    }
                }
                return true
            }
            "REQUESTED" -> {
                _uiState.value = ApiUiState.Requested(data)
                // Unlike the GENERATED branch, each REQUESTED poll saves and posts the first
                // referral again.
                data.consultationNotes.referral?.firstOrNull()?.let {
                    saveDoctorReferral(it.toDomainModel())
                    _aidaGeneratedDoctorReferral.postValue(it.toDomainModel())
                }
                return false
            }
            else -> {
                return false

            }
        }
    }

    // Checked is forced false when the control is disabled, and months and iterations show 6 each
    // while nothing is held. For example, (true, false) with heldMonths 3 and no held iteration
    // gives enabled, unchecked, 3 and 6.
    private fun updateRepeatPrescriptionState(isEnabled: Boolean, isChecked: Boolean) {
        _repeatPrescriptionState.value = RepeatPrescriptionUiState(
            isEnabled,
            isEnabled && isChecked,
            heldMonths ?: 6,
            heldIter ?: 6
        )
    }

    // Returns null when nothing is stored for this consultation or the stored JSON cannot be
    // parsed, which callers treat as a cache miss.
    private fun readErxExplanationCache(): ErxExplanationCache? {
        val json = erxCachePrefs.getString(erxCacheKey, null) ?: return null
        return try {
            Gson().fromJson(json, ErxExplanationCache::class.java)
        } catch (e: Exception) {
            null
        }
    }

    // Without a profile selection nothing changes; with one, HMO users get CancelledRefferal and
    // everyone else CancelledErx.
    private fun handleCancelledState() {
        if (getNotesInfo().isProfileSelectedCorrect != null) {
            if (isHmoUser == true) {
                _apiUiLiveData.value = NonApiUiState.CancelledRefferal
                return
            }
            _apiUiLiveData.value = NonApiUiState.CancelledErx
        }
    }

    // Pending validity info wins over the stored one
    private fun resolveErxValidityInfo(id: String): ErxValidityInfo {
        // Every repeat-prescription path reads through here, so a choice still waiting in the
        // write queue is the one decisions build on.
        return pendingInfo[id] ?: prescription.getErxValidityInfo(id)
    }

    // Maps the AirBender error code to a NonApiUiState. Each state carries a new empty UCError
    // rather than the response's error, and code 10018 has no case here, so it lands in Error.
    private fun handleAirBenderStatus(it: AirBenderDocumentsStatus) {
        val error = UCError()
        when (it.error?.code) {
            "10202" -> {
                _apiUiLiveData.value = NonApiUiState.NoSuitableMedsError(error)
            }
            "10203" -> {
                _apiUiLiveData.value = NonApiUiState.Requested
            }
            "10011" -> {
                _apiUiLiveData.value = NonApiUiState.MaxAttemptsError(error)
            }
            "10201" -> {
                _apiUiLiveData.value = NonApiUiState.NotEnoughContextError(error)
            }
            else -> {
                _apiUiLiveData.value = NonApiUiState.Error(error)
            }
        }
    }

    // Asks for all documents only when the profile selection is not confirmed true and the detail
    // has no doctor note; a null detail counts as having no note.
    private fun fetchDoctorNotesIfMissing(detail: ConsultationDetail?) {
        val hasProfileSelection = getNotesInfo()?.isProfileSelectedCorrect == true
        val hasDoctorNote = detail?.consultationNotes?.doctorNote != null
        if (!hasProfileSelection && !hasDoctorNote) {
            requestAidaDocuments("all")
        }
    }

    // The local named airBenderEnabled is true when any of the three profile switches is off, and
    // then nothing happens. With all three on, a completed assessment requests all documents and a
    // terminated one hides the FAB; other or null statuses are ignored.
    private fun handleAidaAssessmentStatus(assessment: AidaAssessmentDetail?) {
        val docInfo: DoctorProfileInfo = getDoctorProfileInfo()
        val airBenderEnabled = !docInfo.isAirBenderRxEnabled ||
            !docInfo.isAirBenderEnabled ||
            !docInfo.isAiDocumentGenerationConsent
        if (airBenderEnabled) return
        when (assessment?.status) {
            "completed" -> requestAidaDocuments("all")
            "terminated" -> {
                shouldShowFab.value = false
            }
        }
    }

    // Items are compared pairwise by position over product, dosage, quantity, frequency and meal
    // and time labels only. The same medicines in another order count as different and miss the
    // explanation cache; differences in other fields are ignored.
    private fun areMedicalRecommendationsEqual(
        local: List<MedicalRecommendation>,
        backend: List<MedicalRecommendation>
    ): Boolean {
        if (local.size != backend.size) return false
        return local.zip(backend).all { (a, b) ->
            a.productId == b.productId &&
            a.dosageRx == b.dosageRx &&
            a.quantity == b.quantity &&
            a.frequencyValue == b.frequencyValue &&
            a.frequencyUnit == b.frequencyUnit &&
            a.dosageQuantityValue == b.dosageQuantityValue &&
            a.dosageQuantityUnit == b.dosageQuantityUnit &&
            a.frequencyMealLabels == b.frequencyMealLabels &&
            a.frequencyTimeLabels == b.frequencyTimeLabels
        }
    }


    /**
     * With AI-generated notes on a correctly selected profile, loads the
     * prescriptions when none exist yet and no poller is running; otherwise
     * starts the AI document polling when the doctor's profile allows it.
     */
    private fun ensurePendingPrescriptionFlow() {
        val existing = getNotesInfo()
        val hasUsableNotesInfo = existing != null &&
            existing.isProfileSelectedCorrect == true &&
            existing.isAiGeneratedNotesFlow
        if (hasUsableNotesInfo) {
            // Only load when there are no prescriptions and no poller is active.
            val hasPrescriptions = prescription.getPrescriptionInfos(consultationId).isNotEmpty()
            // A job that finished or was cancelled counts as not running, so a request can go out
            // again.
            val pollerRunning = pollingJob?.isActive == true
            if (!hasPrescriptions && !pollerRunning) {
                requestAidaDocuments("erx")
            }
            return
        }
        // Without usable notes info, polling is started only when all three AirBender switches on
        // the doctor's profile are on.
        val doctorProfileInfo = currentDoctorProfileInfo()
        val shouldPollAirbenderDocument = doctorProfileInfo.isAirBenderEnabled &&
            doctorProfileInfo.isAiDocumentGenerationConsent &&
            doctorProfileInfo.isAirBenderRxEnabled
        if (shouldPollAirbenderDocument) {
            startAidaDocumentPolling()
        }
    }

    // For PRESCRIPTION the raw /notes failure is traced before the error is published.
    private fun handleRecommendationFailure(
        recommendation: RecommendationType,
        errorDTO: UCError
    ) {
        if (recommendation == RecommendationType.PRESCRIPTION) {
            onFlowEndedBeforeCardStep(
                "/notes failed code=${errorDTO.code} status=${errorDTO.statusCode} message=${errorDTO.message}"
            )
        }
        // The NIAS session is closed for failed sends too, before the error reaches observers.
        endErxSession(recommendation)
        // Failed product recommendations are tracked as "timeout" when ErrorUtils classes the
        // error as slow network, and as "api_error" otherwise.
        if (recommendation == RecommendationType.PRODUCT_RECOMMENDATION) {
            trackRecommendationSendFailed(
                consultationId,
                if (ErrorUtils.isSlowNetworkError(errorDTO)) "timeout" else "api_error"
            )
        }
        _liveRecommendation.value = ResultRecommendation.Error(recommendation, errorDTO)
        TransporterLogger.getInstance().logRecommendation(
            "summary medicine",
            consultationId,
            "online", recommendation,
            "send notes failed ${errorDTO.message}"
        )
    }

    // When the validity info is an iteration, derives the month count (days/30)
    // and the redeem cap from it; missing or non-positive values keep the held
    // ones, and anything still unset falls back to the given defaults.
    private fun applyIterDefaults(info: ErxValidityInfo, defaults: IterDefaults) {
        if (info.iter) {
            // Worked example: expireTimeValue "90" gives 3 months; "20" gives 0, which is dropped
            // so the held months stay; a non-numeric maxRedeemCount keeps the held iteration
            // count.
            info.expireTimeValue.toIntOrNull()?.div(DAYS_PER_MONTH)
                ?.takeIf { it > 0 }?.let { heldMonths = it }
            heldIter = info.maxRedeemCount.toIntOrNull()?.takeIf { it > 0 } ?: heldIter
        }
        if (heldMonths == null) heldMonths = defaults.defaultMonths
        if (heldIter == null) heldIter = defaults.defaultIter
    }

    private fun handleRecommendationSuccess(
        recommendation: RecommendationType,
        recommendationResponse: Recommendation?,
        response: Boolean,
        revisedValue: Boolean,
        isFromMiniCard: Boolean,
        isFromAida: Boolean?,
        rejectionReason: String?
    ) {
        // AIDA doctor notes count as done only when no rejection reason was sent with them.
        if (isFromAida == true &&
            recommendation == RecommendationType.DOCTOR_NOTES &&
            rejectionReason == null
        ) {
            isDoctorNotedCompletedForAida = true
        }
        if (recommendation == RecommendationType.PRESCRIPTION) {
            // Any successful prescription send marks it done, AIDA or not, which later blocks
            // AIDA-enabled prescription resends in sendRecommendation.
            isPrescriptionCompletedForAida = true
        }
        endErxSession(recommendation)
        // The repository's Right value is published as the response, so observers see the same
        // flag handleNotesResult uses below.
        _liveRecommendation.value =
            ResultRecommendation.Success(
                recommendation,
                recommendationResponse,
                response,
                revisedValue
            )
        if (recommendation == RecommendationType.DOCTOR_NOTES) {
            Timber.d("AIDA PD: Notes Api Success")
            mPrescriptionRepository?.let { repository ->
                trackDoctorNotesIssuedForConsultation(repository, consultationId)
            }
            // Local notes are kept when the send came from the mini card.
            if (!isFromMiniCard) {
                mPrescriptionRepository?.let { repository ->
                    clearLocalNotes(repository, consultationId)
                }
            }
            TransporterLogger.getInstance().logDoctorNotes(
                "summary medicine",
                consultationId,
                "send notes success attempt=$doctorNotesSendAttempts | " +
                    "response=$response | mini=$isFromMiniCard | " +
                    "localNotesCleared=${!isFromMiniCard} | revised=$revisedValue"
            )
        }
        TransporterLogger.getInstance().logRecommendation(
            "summary medicine",
            consultationId, "online", recommendation,
            "send notes success"
        )
        if (recommendation == RecommendationType.PRESCRIPTION) {
            Timber.d(
                "[ErxFlow] cid=$consultationId | /notes PRESCRIPTION success " +
                    "(response=$response, revised=$revisedValue)"
            )
        }
        // Trace a PRESCRIPTION send that succeeded with response=false.
        if (recommendation == RecommendationType.PRESCRIPTION && !response) {
            onFlowEndedBeforeCardStep("/notes returned response=false")
        }
        // Only a mini-card send whose server response is true is treated as complete. For example,
        // a first-time mini PRESCRIPTION with response true, while the flow is in progress and
        // observed, starts the card timeout; with response false handleNotesResult does nothing.
        handleNotesResult(
            isFromMiniCard && response,
            recommendation,
            rejectionReason,
            revisedValue
        )
    }

    // Runs the use case through execute with this consultation's id; with no use case the referral
    // is not saved.
    private fun saveDoctorReferral(doctorReferral: DoctorReferral) {
        ucSaveDoctorReferral?.let { uc ->
            uc.execute(UCSaveDoctorReferral.RequestValues(consultationId, doctorReferral))
        }
    }

    // A repeat needs a pd_erx consultation, enabled defaults and a non-empty list in which every
    // item has iterEligible exactly true; a null eligibility blocks the repeat like false.
    private fun canUseIterRepeat(
        prescribed: List<PrescriptionInfo>?,
        defaults: IterDefaults
    ): Boolean {
        return repeatConsultationType == "pd_erx_consultation" &&
            defaults.enabled &&
            !prescribed.isNullOrEmpty() &&
            prescribed.all { it.iterEligible == true }
    }

    private fun shouldDropDuplicateSend(
        recommendation: RecommendationType,
        isFromMiniCard: Boolean,
        revisedValue: Boolean,
        isFromAida: Boolean?
    ): Boolean {
        // Only prescription sends can ever be dropped; every other type goes straight through.
        if (recommendation != RecommendationType.PRESCRIPTION) return false

        // Drop only a first-time (non-revised) mini-card send while a flow is
        // already running.
        val isFirstTimeSendAttachedToRunningFlow =
            isFromMiniCard && !revisedValue && isPrescriptionFlowInProgress
        if (isFirstTimeSendAttachedToRunningFlow) {
            Timber.w(
                "[ErxFlow] cid=$consultationId | duplicate first-time eRx send " +
                    "dropped, a flow is already running (aida=$isFromAida)"
            )
            return true
        }

        Timber.d(
            "[ErxFlow] cid=$consultationId | sendRecommendation PRESCRIPTION " +
                "(mini=$isFromMiniCard, revised=$revisedValue, aida=$isFromAida)"
        )
        return false
    }

    /**
     * Returns the highest revise version for the given recommendation type and
     * the elapsed time since the original (revise version 0) entry was created.
     */
    @Suppress("CyclomaticComplexMethod")
    private fun getLatestVersionInfo(
        recommendationType: RecommendationType,
        consultationNotes: PrescriptionConsultation.ConsultationNotes?
    ): Pair<Int?, String?> {
        // For each type, the creation time comes from the first entry with revise version 0 and
        // the version from the entry with the highest one. Product recommendations treat a null
        // revise version as 0. Any other type returns (0, null) without reading the notes.
        var createdAtEpoch: Number? = null
        var reviseVersion: Int? = null
        when (recommendationType) {
            RecommendationType.DOCTOR_NOTES -> {
                createdAtEpoch = consultationNotes?.doctorNote?.firstOrNull { it.reviseVersion == 0 }?.createdAt
                reviseVersion = consultationNotes?.doctorNote?.maxByOrNull { it.reviseVersion }?.reviseVersion
            }
            RecommendationType.PRESCRIPTION -> {
                createdAtEpoch = consultationNotes?.prescription
                    ?.firstOrNull { it.reviseVersion == 0 }?.createdAt
                reviseVersion = consultationNotes?.prescription?.maxByOrNull { it.reviseVersion }?.reviseVersion
            }
            RecommendationType.REST_LETTER -> {
                createdAtEpoch = consultationNotes?.restRecommendations
                    ?.firstOrNull { it.reviseVersion == 0 }?.createdAt
                reviseVersion = consultationNotes?.restRecommendations
                    ?.maxByOrNull { it.reviseVersion }?.reviseVersion
            }
            RecommendationType.PRODUCT_RECOMMENDATION -> {
                createdAtEpoch = consultationNotes?.productRecommendation
                    ?.firstOrNull { it.reviseVersion ?: 0 == 0 }?.createdAt
                reviseVersion = consultationNotes?.productRecommendation
                    ?.maxByOrNull { it.reviseVersion ?: 0 }?.reviseVersion
            }
            else -> return Pair(0, null)
        }

        // The elapsed time is the distance from now to the creation time, formatted as HH:mm:ss;
        // with no version-0 entry it stays null.
        val relativeTime = createdAtEpoch?.let { epochMillis ->
            formatDuration(System.currentTimeMillis(), epochMillis.toLong())
        }

        return Pair(reviseVersion, relativeTime)
    }

    // Removes both the stored prescription and its prescription info, so the next draft for this
    // consultation starts empty.
    private fun clearLocalNotes(
        prescriptionRepository: PrescriptionRepository,
        consultationId: String
    ) {
        prescriptionRepository.removePrescription(consultationId)
        prescriptionRepository.clearPrescriptionInfo(consultationId)
    }

    // Reuses the single ConsultationDetailViewModel and hands it the callback; both callers pass
    // the Boolean it reports on to onCompleteCloseResult.
    private fun observeConsultationDetail(onFinishedChecked: ((Boolean) -> Unit)) {
        if (mViewModel == null) {
            mViewModel = ConsultationDetailViewModel(
                Injection.provideConsultationDetailRepository(
                    consultationId
                )
            )
        }
        mViewModel?.observeFinished(onFinishedChecked)
    }

    // Converts months to days at 30 per month with unit DAYS, stores the iterations as the redeem
    // count and clears erxTemplateEdited. For example, 6 months and 3 iterations give "180" DAYS,
    // redeem "3", iter true.
    private fun withIterValidity(
        prescritpionNotesInfo: ErxValidityInfo,
        months: Int,
        iter: Int
    ): ErxValidityInfo {
        val days = months * DAYS_PER_MONTH
        return prescritpionNotesInfo.copy(
            expireTimeValue = days.toString(),
            expireTimeUnit = ERX_VALIDITY_UNIT_DAYS,
            maxRedeemCount = iter.toString(),
            erxTemplateEdited = false,
            iter = true
        )
    }

    // Trace only; used when an AIDA prescription send stops because the prescription is already
    // completed.
    private fun logPrescriptionSkipped(recommendation: RecommendationType) {
        if (recommendation == RecommendationType.PRESCRIPTION) {
            Timber.d(
                "[ErxFlow] cid=$consultationId | AIDA eRx send " +
                    "skipped, prescription already completed"
            )
        }
    }

    // Returns before counting for other types, so the attempt counter covers doctor notes only.
    // The content summary is built only when the content is NotesInfo; otherwise null is passed to
    // describeNotesInfo.
    private fun logDoctorNotesSend(
        recommendation: RecommendationType,
        recommendationResponse: Recommendation?,
        isFromMiniCard: Boolean,
        revisedValue: Boolean,
        rejectionReason: String?,
        isFromAida: Boolean?
    ) {
        if (recommendation != RecommendationType.DOCTOR_NOTES) return
        doctorNotesSendAttempts += 1
        val content = recommendationResponse?.recommendationContent as? NotesInfo
        val summary = TransporterLogger.describeNotesInfo(content)
        TransporterLogger.getInstance().logDoctorNotes(
            "summary medicine",
            consultationId,
            "send notes attempt=$doctorNotesSendAttempts | mini=$isFromMiniCard | " +
                "revised=$revisedValue | aida=$isFromAida | " +
                "hasRejectionReason=${rejectionReason != null} | " +
                "hasRecommendation=${recommendationResponse != null} | $summary"
        )
    }

    companion object {
        /**
         * A month is fixed at 30 days in both directions: withIterValidity multiplies,
         * applyIterDefaults divides with integer division.
         */
        private const val DAYS_PER_MONTH = 30

        private const val ERX_VALIDITY_UNIT_DAYS = "DAYS"

        /**
         * Looks the repository up again instead of reusing mPrescriptionRepository; when none is
         * available the use case is null.
         */
        private fun createPrescriptionUseCase(vm: SummaryViewModel): PrescriptionUseCaseImpl? {
            val repo = com.quadevel.eprescription.Injection.providePrescriptionRepository(vm.context)
                ?: return null
            return PrescriptionUseCaseImpl(repo)
        }

        /**
         * Mode 0 is the value of Context.MODE_PRIVATE; this file name differs from the one
         * erxCachePrefs opens.
         */
        private fun createErxExplanationPrefs(vm: SummaryViewModel): SharedPreferences {
            return vm.context.getSharedPreferences("erx_explanation_prefs", 0)
        }

    }



    val signedUrlData: LiveData<Result<ChatMessage>>
        get() = _signedUrlData

    // Resolved through the global Prescription config on every read; null when any link in the
    // chain is missing.
    val aidaDocumentGenerationConfig: AidaDocumentGenerationConfig?
        get() = Prescription.prescriptionConfig?.composeConfigInfo?.prescriptionComposeConfiguration?.aidaDocumentGenerationConfig

    // Read from the repository on every access; null without a repository.
    val aidaContentRequested: AidaContentRequested?
        get() = mPrescriptionRepository?.getAidaContentRequested(consultationId)

    /**
     * Finishes the card step on its own if no card confirmation arrives in time.
     */
    private fun startPrescriptionCardTimeout() {
        // Any earlier timer is cancelled first, so only one fallback is pending. When it fires it
        // calls onPrescriptionCardStepDone, whose compare-and-set turns a late real confirmation
        // into a logged no-op.
        prescriptionCardTimeoutJob?.cancel()
        Timber.d("[ErxFlow] cid=$consultationId | waiting for card step, timeout ${prescriptionCardTimeoutMs}ms")
        prescriptionCardTimeoutJob = viewModelScope.launch {
            delay(prescriptionCardTimeoutMs)
            Timber.w(
                "[ErxFlow] cid=$consultationId | card step timed out after ${prescriptionCardTimeoutMs}ms, completing without card confirmation"
            )
            onPrescriptionCardStepDone()
        }
    }

    // Keeps every character Char.isDigit accepts, so "7 0 kg" becomes "70" and an input with no
    // digits becomes "".
    private fun String.extractDigits(): String = filter(Char::isDigit)

    // Unlike the public getters, this takes any record id rather than the consultation id.
    private fun getRecommendation(recordId: String, type: RecommendationType): MutableLiveData<Recommendation>? {
        return summaryRepository.getRecommendationLiveData(recordId, type)
    }

    // For prescriptions, hands the stored session id back to the shared NiasWrapper instance; any
    // exception, including reading the id before startErxSession ran, is only logged.
    private fun endErxSession(type: RecommendationType) {
        try {
            if (type == RecommendationType.PRESCRIPTION) {
                NiasWrapper.getOrCreateInstance().setSessionId(sendErxSessionId)
            }
        } catch (e: Exception) {
            Timber.e(e.message)
        }
    }

    // Either outcome ends the flow and asks the screen to leave; a failed close is logged but not
    // retried.
    private fun onCompleteCloseResult(success: Boolean, source: String) {
        if (success) {
            Timber.d("[ErxFlow] cid=$consultationId | complete -> close succeeded ($source)")
        } else {
            Timber.e("[ErxFlow] cid=$consultationId | complete -> close failed ($source), consultation may stay started until reopen")
        }
        onFlowFinished()
    }

    // Only prescription sends open a session; its id is kept for endErxSession.
    private fun startErxSession(type: RecommendationType) {
        if (type == RecommendationType.PRESCRIPTION) {
            sendErxSessionId = nias.startSession("ei_eprep")
        }
    }

    // Clears both flow flags so isLegacyCloseEligible can allow a resume later; the card-step
    // latch is left alone until the next startErxFlow.
    private fun onFlowEndedBeforeCardStep(reason: String) {
        Timber.w("[ErxFlow] cid=$consultationId | flow ended before card step: $reason")
        prescriptionCardTimeoutJob?.cancel()
        isPrescriptionFlowInProgress = false
        hasPrescriptionFlowStarted = false
    }

    // Request, text and request id are stored as one Gson JSON string; apply writes
    // asynchronously.
    private fun saveErxExplanationCache(request: ErxExplanationRequest, review: ErxExplanationState.Review) {
        val cache = ErxExplanationCache(request, review.text, review.sphereRequestId)
        erxCachePrefs.edit().putString(erxCacheKey, Gson().toJson(cache)).apply()
    }

    // When an iteration is not allowed, an info already marked iter is reset to default validity
    // keeping its opt-out, and the control is disabled. When allowed, held values are refreshed,
    // and an info that is not an iteration, not opted out and not edited is switched to one.
    // Example: defaults 6 and 6 on a fresh info give "180" DAYS, redeem "6", enabled and checked.
    private fun applyPrescriptionInfo(recordId: String, infoList: List<PrescriptionInfo>?) {
        val defaults = iterDefaultsProvider()

        var info = resolveErxValidityInfo(recordId)
        if (!canUseIterRepeat(infoList, defaults)) {
            if (info.iter) {
                publishPendingInfo(recordId, applyDefaultValidity(info, info.repeatOptedOut))
            }
            updateRepeatPrescriptionState(false, false)
            return
        }

        applyIterDefaults(info, defaults)

        if (!info.iter && !info.repeatOptedOut && !info.erxTemplateEdited) {
            info = withIterValidity(
                info,
                heldMonths ?: defaults.defaultMonths,
                heldIter ?: defaults.defaultIter
            )
            publishPendingInfo(recordId, info)
        }
        // The checkbox follows the resulting info, so an opted-out or edited info stays unchecked
        // while the control is enabled.
        updateRepeatPrescriptionState(true, info.iter)
    }

    private fun publishPendingInfo(recordId: String, info: ErxValidityInfo) {
        // Visible at once through pendingInfo and saved later by the queue; the first call also
        // starts the writer by touching the lazy channel.
        pendingInfo[recordId] = info
        repeatWrites.trySend(recordId to info)
    }

    /**
     * Formats the absolute time between two millisecond timestamps as HH:mm:ss.
     */
    private fun formatDuration(start: Long, end: Long): String {
        // Uses whole seconds of the absolute difference, so argument order does not matter, and
        // hours do not wrap at 24. Example: 3,725,000 ms gives 3725 s, which formats as
        // "01:02:05".
        val seconds = Math.abs(((end - start) / 1000).toDouble()).toLong()
        val unit = TimeUnit.SECONDS
        val hours = unit.toHours(seconds)
        val minutes = unit.toMinutes(seconds) % 60
        val remainingSeconds = seconds % 60
        return String.format("%02d:%02d:%02d", hours, minutes, remainingSeconds)
    }

    // Only the in-progress flag is cleared; hasPrescriptionFlowStarted stays true, so
    // isLegacyCloseEligible will not resume after a finished flow. postValue lets this run from
    // callbacks off the main thread.
    private fun onFlowFinished() {
        Timber.d("[ErxFlow] cid=$consultationId | flow finished, asking screen to leave")
        isPrescriptionFlowInProgress = false
        _leaveScreenAfterPrescriptionFlow.postValue(true)
    }

    fun updatePatientAge(value: String) {
        // Only digits are kept, so "25 th" is stored as "25".
        _patientProfileEditState.value = _patientProfileEditState.value.copy(age = value.extractDigits())
    }

    /**
     * Handles the end of the card step once; later reports are ignored.
     */
    fun onPrescriptionCardStepDone() {
        // The timeout and the real card confirmation both end here; only whichever reports first
        // goes on to close the consultation, until startErxFlow re-arms the latch.
        if (!prescriptionCardStepDone.compareAndSet(false, true)) {
            Timber.d("[ErxFlow] cid=$consultationId | card step already finished, duplicate report ignored")
            return
        }
        prescriptionCardTimeoutJob?.cancel()
        Timber.d("[ErxFlow] cid=$consultationId | card step finished, starting complete -> close")
        // The closed flag only chooses the log line; the flow finishes either way.
        observeConsultationDetail { closed -> onCompleteCloseResult(closed, "card step") }
    }

    /**
     * Polls the AIDA document detail until a handler reports that polling is done.
     */
    fun startAidaDocumentPolling() {
        // Cancelling first keeps a single poller, and the UI shows Idle until the first answer
        // arrives.
        pollingJob?.cancel()

        pollingJob = viewModelScope.launch {
            _uiState.value = ApiUiState.Idle

            while (isActive) {
                // A Right with a null body keeps polling, while every Left stops the loop because
                // handleUiError returns true.
                val done = when (val result = summaryRepository.fetchAidaDocumentDetailLatest()) {
                    is Either.Right -> result.value?.let { handleAidaDocumentStatus(it) } ?: false
                    is Either.Left -> handleUiError(result.value)
                }
                if (done) {
                    return@launch
                }
                // Wait before polling again
                delay(3000)
            }
        }
    }

    fun getTestRecommendation(): MutableLiveData<Recommendation>? {
        return summaryRepository.getRecommendationLiveData(consultationId, RecommendationType.TEST_RECOMMENDATION)
    }

    fun updatePrescriptionDraft(infoList: List<PrescriptionInfo>?) {
        // Re-runs the repeat decision for the current record when the draft list changes; nothing
        // happens before savePrescriptions sets a record.
        val recordId = repeatRecordId ?: return
        applyPrescriptionInfo(recordId, infoList)
    }

    fun getToolbarConsultationStatus(
        status: String?,
        approvedSubStatus: String?,
        purpose: String?
    ): ToolbarStatus.ConsultationStatus {
        // Completed wins over note_sent, and note_sent needs both the second and third arguments
        // to be "1", ignoring case. Example: ("started", "1", "1") gives note_sent, and
        // ("started", "1", null) gives approved.
        return when {
            isCompleted(status) -> ToolbarStatus.ConsultationStatus("completed")
            isNoteSent(approvedSubStatus, purpose) -> ToolbarStatus.ConsultationStatus("note_sent")
            else -> {
                ToolbarStatus.ConsultationStatus("approved")
            }
        }
    }

    // Held values are refreshed from the current info first. Turning it on makes an iteration with
    // the held numbers; turning it off resets to default validity with repeatOptedOut true, so
    // applyPrescriptionInfo will not switch it back on for this record.
    fun repeatPrescription(enabled: Boolean) {
        val recordId = repeatRecordId ?: run {
            Timber.w("repeat-rx: no recordId"); return
        }
        val defaults = iterDefaultsProvider()
        applyIterDefaults(resolveErxValidityInfo(recordId), defaults)
        if (enabled) {
            publishPendingInfo(
                recordId,
                withIterValidity(
                    resolveErxValidityInfo(recordId),
                    heldMonths ?: defaults.defaultMonths,
                    heldIter ?: defaults.defaultIter
                )
            )
        } else {
            publishPendingInfo(recordId, applyDefaultValidity(resolveErxValidityInfo(recordId), true))
        }
        updateRepeatPrescriptionState(true, enabled)
    }



    public fun getConsultationDetail() {
        Timber.d(
            "[DoctorDocumentJourney] " +
                "Screen: SummaryFragment | Caller: SummaryViewModel.getConsultationDetail"
        )
        // The detail is published before isHmoUser and the benefit flag are updated, so an
        // observer reacting to the new value reads those two as they were before this load.
        viewModelScope.launch {
            when (val result = summaryRepository.fetchConsultationDetail()) {
                is Either.Left -> {
                    val error = result.value
                    Timber.e(
                        "[DoctorDocumentJourney] " +
                            "Screen: SummaryFragment | getConsultationDetail failed | " +
                            "error=${error.message}"
                    )
                    _liveConsultationDetail.value = DoctorConsultationDetailResult.Error(error)
                }
                is Either.Right -> {
                    val consultationDetail = result.value
                    Timber.d(
                        "[DoctorDocumentJourney] " +
                            "Screen: SummaryFragment | getConsultationDetail succeeded | " +
                            "status=${consultationDetail.consultationCard?.consultationStatus} | " +
                            "type=${consultationDetail.consultation?.type}"
                    )

                    // Kept for later sends and for hasDoctorReferral.
                    consultationDetails = DoctorConsultationDetailResult.Detail(consultationDetail).consultationDetail
                    Timber.d(
                        "[DoctorDocumentJourney] " +
                            "Screen: SummaryFragment | getConsultationDetail | Response $consultationDetail"
                    )
                    _liveConsultationDetail.value = DoctorConsultationDetailResult.Detail(consultationDetail)
                    isHmoUser = consultationDetails?.consultation?.attributes?.isHmo
                    // Any adjustment of type "benefit" sets the flag; none, or a missing list,
                    // clears it.
                    if(consultationDetails?.consultation?.consultationAdjustments?.any { it.type == "benefit" } == true){
                        setTypeBenefit(true)
                    } else {
                        setTypeBenefit(false)
                    }
                }
            }

        }
    }

    public fun loadTreatmentNotes(treatmentId: String?) {
        // A null id is logged and ignored; no Loading state is emitted.
        if (treatmentId == null) {
            Timber.d("getTreatmentNotes(), treatmentId is null")
            return
        }
        viewModelScope.launch {
            _treatmentNotesResult.value = TreatmentNotesRequest.Loading
            val result = summaryRepository.fetchTreatmentNotes(
                treatmentId,
                getConsultationId()
            )
            when(result){
                is Either.Left -> {
                    val error = result.value
                    _treatmentNotesResult.value = TreatmentNotesRequest.Error(error)
                }
                is Either.Right -> {
                   val treatmentNotes = result.value
                    _treatmentNotesResult.value = TreatmentNotesRequest.Success(treatmentNotes)
                }
            }
        }
    }

    public fun requestRepeatRx(months: Int, iter: Int) {
        val recordId = repeatRecordId ?: run {
            Timber.e("repeat-rx: no recordId")
            return
        }
        // An explicit choice replaces the held values, which then also apply to later records, and
        // always leaves the control checked. Example: (3, 2) gives "90" DAYS with redeem "2".
        heldMonths = months
        heldIter = iter
        val base = resolveErxValidityInfo(recordId)
        val withOverride = withIterValidity(base, months, iter)
        publishPendingInfo(recordId, withOverride)
        updateRepeatPrescriptionState(true, true)
    }

    // Returned straight from the repository on every read, not cached here.
    val consultationEvents: MutableLiveData<ConsultationEvent>
        get() = summaryRepository.getConsultationEvents()

    fun onSavePatientProfileClicked() {
        // The edit state is read before launching, so edits made while the request runs are not
        // sent. Age and weight that are not whole numbers are sent as null; on failure only a log
        // is written and the edits stay.
        val currentState = _patientProfileEditState.value
        viewModelScope.launch {
            val result = summaryRepository.updateConsultedPatient(
                getConsultationId(),
                ConsultedPatientRequest(
                    consultedPatientName = currentState.name,
                    consultedPatientGender = currentState.gender,
                    consultedPatientAge = currentState.age?.toIntOrNull(),
                    consultedPatientWeight = currentState.weight?.toIntOrNull()
                )
            )
            when (result) {
                is Either.Left -> {
                    Timber.e("[WrongProfile] updateConsultedPatient failed | error=${result.value.message}")
                }
                is Either.Right -> {
                    // After a successful save the edits are dropped and the detail is loaded again
                    // to show the server's values.
                    _patientProfileEditState.value = PatientProfileEditState()
                    getConsultationDetail()
                }
            }
        }
    }

    /**
     * Gets the id of the current consultation.
     *
     * @return String consultationId.
     */
    public fun getConsultationId(): String {
        return consultationId
    }

    /**
     * Get the live data for when payment status state changes.
     */
    public fun getConversationPaymentResult(): LiveData<Result<List<ConsultationPaymentStatus>>> {
        return _conversationPaymentResult
    }

    /**
     * Handles the decision flow after AirBender status.
     */
    public fun handleAirBenderDocumentsStatus(
        statusResponse: AirBenderDocumentsStatus?,
        consultationDetail: ConsultationDetail?,
        idleDocument: AidaAssessmentDetail?
    ) {
        // Each status goes to one handler: GENERATED may request all documents, CANCELLED sets a
        // cancelled state, REQUESTED may request the eRx or start polling, IDLE follows the
        // assessment and ERROR maps the error code. A null response or any other status does
        // nothing.
        when (statusResponse?.status) {
            "GENERATED" -> fetchDoctorNotesIfMissing(consultationDetail)
            "CANCELLED" -> handleCancelledState()
            "REQUESTED" -> ensurePendingPrescriptionFlow()
            "IDLE" -> handleAidaAssessmentStatus(idleDocument)
            "ERROR" -> handleAirBenderStatus(statusResponse)
            else -> Unit
        }
    }

    /**
     * Gets the payment statuses bound to a conversation.
     *
     * @param conversationId String Id of the conversation.
     */
    public fun getConversationPaymentStatus(conversationId: String) {
        // Loading is set synchronously so observers see it before the request starts.
        _conversationPaymentResult.value = Result.newLoading()
        viewModelScope.launch {
            val result = summaryRepository.conversationPaymentStatus(conversationId)
            when (result) {
                is Either.Left -> {
                    _conversationPaymentResult.value = Result.newError(result.value)
                }

                is Either.Right -> {
                    val consultationPaymentList = mutableListOf<ConsultationPaymentStatus>()
                    // map is used only for its side effect; each network item is converted and
                    // added to the list in order.
                    result.value.map {
                        consultationPaymentList.add(it.toDomainModel())
                    }
                    _conversationPaymentResult.value = Result.newSuccess(consultationPaymentList)
                }
            }
        }
    }

    /**
     * Gets the result when a conversation is deleted. A [Unit] is received if the deletion is
     * successful. Otherwise, receives an error.
     */
    public fun getDeleteResult(): LiveData<Either<UCError, Unit>> {
        return deleteResult
    }

    /**
     * Regenerates the eprescription (ERX) for the given possible diagnosis.
     */
    public fun regenerateErx(possibleDiagnosis: String) {
        viewModelScope.launch {
            val result = Injection.provideConsultationDetailRepository(consultationId).getAidaDocument(possibleDiagnosis)
            // Idle is set only after the response arrives and is then replaced by the mapped
            // state; a Right with a null body or an unknown status leaves Idle.
            _apiUiLiveData.value = NonApiUiState.Idle
            when (result) {
                is Either.Right -> {
                    val regenDoc = result.value ?: return@launch

                    when (regenDoc.status) {
                        "GENERATED" -> _apiUiLiveData.value = NonApiUiState.Generated(
                            data = regenDoc
                        )

                        "CANCELLED" -> _apiUiLiveData.value = NonApiUiState.Cancelled
                        "REQUESTED" -> _apiUiLiveData.value = NonApiUiState.Requested
                        "PARTIALLY_GENERATED" -> _apiUiLiveData.value =
                            NonApiUiState.PartiallyGenerated(
                                data = regenDoc
                            )
                        else -> Unit
                    }
                }

                is Either.Left -> {
                    val error = result.value
                    // Same code mapping as requestAidaDocuments, except that there 10011 also sets
                    // _uiState.
                    _apiUiLiveData.value = when (error.code) {
                        "10201" -> NonApiUiState.NotEnoughContextError(error)
                        "10202" -> NonApiUiState.NoSuitableMedsError(error)
                        "10203" -> NonApiUiState.Requested
                        "10018" -> NonApiUiState.NoConsentError
                        "10011" -> NonApiUiState.MaxAttemptsError(error)
                        else -> NonApiUiState.Error(error)
                    }
                }
            }
        }
    }

    public fun loadConsultationDetailViaAction() {
        // The consultation id goes in the bundle under "consultation_id". When no action executor
        // is configured the safe call skips the request; the callbacks may run off the main
        // thread, so postValue is used.
        val bundle = Bundle()
        bundle.putString("consultation_id", consultationId)
        DoctorConsultationConfig.requireInstance().actionExecutorProtocol?.executeAsync(
            ChatCommonActionTypes.GET_CONSULTATION_DETAIL, bundle,
            object : ActionExecutorProtocol.Callback<ConsultationModel, Any> {
                override fun onSuccess(
                    result: ConsultationModel
                ) {
                    _liveDocotorConsultationDetail.postValue(result)
                }

                override fun onError(
                    error: Any
                ) {
                    Timber.d(" onError getting ACTION_GET_CONSULTATION_DETAIL")
                }
            }
        )
    }

    public fun getLabTestReferralRecommendation(): MutableLiveData<Recommendation>? {
        return summaryRepository.getRecommendationLiveData(consultationId, RecommendationType.LAB_TEST_REFERRAL)
    }

    fun isDoctorNotedCompletedForAida(): Boolean {
        return isDoctorNotedCompletedForAida
    }

    fun getNotesInfo(): NotesInfo {
        // Read from the wrapper on every call; several checks here call it more than once in a
        // row.
        return prescription.getNotesInfo(consultationId)
    }

    fun requestTakeOver(consultationId: String) {
        // Uses the id passed in, not this view model's consultation id.
        viewModelScope.launch {
            _takeOverResult.value = summaryRepository.requestTakeOver(consultationId)
        }
    }

    fun getDoctorNotesRecommendation(): MutableLiveData<Recommendation>?{
        return  summaryRepository.getRecommendationLiveData(consultationId, RecommendationType.DOCTOR_NOTES)
    }

    val doctorReferralRecommendation: MutableLiveData<Recommendation>?
        get() = summaryRepository.getRecommendationLiveData(consultationId, RecommendationType.DOCTOR_REFERRAL)

    fun getFollowUpRecommendation(): MutableLiveData<Recommendation>?{
        return  summaryRepository.getRecommendationLiveData(consultationId, RecommendationType.FOLLOW_UP)
    }

    fun getHealthAssessmentRecommendation(): MutableLiveData<Recommendation>?{
        return  summaryRepository.getRecommendationLiveData(consultationId, RecommendationType.HEALTH_ASSESSMENT)

    }

    fun showDocsByYouState(){
        // Sets both flows, so the polling path and the direct-request path show the same state.
        _apiUiLiveData.value = NonApiUiState.DocsByYouState
        _uiState.value = ApiUiState.DocsByYouState
    }

    fun fetchTemplateCategories() {
        // The callbacks use postValue, so they may run on any thread.
        mDoctorTemplateRepository.getTemplateCategories(object : DoctorTemplateRepository.TemplatesRepositoryCallback<List<Category>> {
            override fun onError(error: UCError) {
                _liveDoctorTemplate.postValue(DoctorTemplate.Error(error))
            }

            override fun onSuccess(response: List<Category>) {
                val result = UCGetTemplateCategories.ResponseValue(response).response
                _liveDoctorTemplate.postValue(DoctorTemplate.Success(result.toList()))
            }
        })
    }

    /**
     * Records the doctor's AI consent for [source] and, once it is saved, asks AIDA again for the
     * documents of that source.
     */
    fun grantAidaConsent(source: String) {
        // Without a prescription repository nothing happens; when saving the flag fails, the error
        // is logged and no new request goes out.
        mPrescriptionRepository?.setPrescriptionFlag(source, true, object : PrescriptionRepository.IPrescriptionRepositoryCallback<Boolean> {
            override fun onSuccess(response: Boolean?) {
                requestAidaDocuments(source)
            }

            override fun onFailure(error: UCError?) {
                Timber.e("AIDA consent for $source failed: ${error?.message}")
            }
        })
    }

    /**
     * The AIDA summary is an AIDA (airbender) feature: on when the remote flag and the doctor's
     * profile both enable AIDA.
     */
    fun isAidaSummaryEnabled(): Boolean = DoctorConsultationConfig.requireInstance().isAirbenderEnabled()

    fun sendAidaSummary(status: String, consultationId: String) {
        _aidaSummaryStatus.postValue(status to consultationId)
    }

    fun hasAiConsent(): Boolean {
        // False when there is no repository, no doctor record for this consultation id or no
        // consent flag.
        return mPrescriptionRepository?.getDoctorById(consultationId)?.aiConsent ?: false
    }

    fun saveNotesInfo(consultationId: String, notesInfo: NotesInfo) {
        mPrescriptionRepository?.saveNotesInfo(consultationId, notesInfo)
    }

    fun savePrescriptionInfo(recordId: String, prescriptionList: List<PrescriptionInfo>, dcConsultationParentCategory: String) {
        // Skipped when no prescription use case could be created.
        prescriptionUseCase?.submitPrescription(
                recordId,
                prescriptionList,
                dcConsultationParentCategory
        )
    }

    val erxExplanationLimit: Int
        get() = DoctorConsultationConfig.requireInstance()?.erxExplanationConfig?.limit ?: 1

    fun isPdErxConsultation(type: String) = type == "pd_erx_consultation"

    fun saveRecommendedTemplates(consultationId: String, templates: List<RecommendedTemplate>) {
        prescriptionUseCase?.saveRecommendedTemplates(consultationId, templates)
    }

    fun isSummaryReady(): Boolean {
        // Needs a primary diagnosis, non-blank symptoms and no back-press mark in the stored notes
        // info.
        return getNotesInfo().icdDiagnosis.primaryDiagnosis != null
                && !getNotesInfo().symptoms.isNullOrBlank()
                && !getNotesInfo().isBackPressed
    }

    /**
     * Pushes the stored recommendation of [type] to its observers again, so the views show its
     * current state.
     */
    @Suppress("UNUSED_PARAMETER")
    fun updateRecommendationState(type: RecommendationType, isMiniConsultation: Boolean) {
        summaryRepository.getRecommendationLiveData(consultationId, type)
            ?.postValue(summaryRepository.getRecommendation(consultationId, type))
    }

    fun loadRecommendation(type: RecommendationType) {
        // Success is posted with response true even when nothing is stored, in which case the
        // recommendation is null.
        val repositoryRecommendation = summaryRepository.getRecommendation(consultationId, type)
        _liveRecommendation.postValue(ResultRecommendation
                .Success(type, repositoryRecommendation, true))
    }

    fun hasDoctorReferral(): Boolean {
        // A referral saved in the consultation notes, or one generated by AIDA
        val doctorReferral = consultationDetails?.consultationNotes?.doctorReferral
        // && binds tighter than ||, so either a non-empty saved referral or any AIDA referral is
        // enough.
        return doctorReferral != null && !doctorReferral.isEmpty()
                || aidaGeneratedDoctorReferral.value != null
    }

    fun hasProfileSelected(): Boolean {
        return getNotesInfo().isProfileSelectedCorrect != null
    }

    fun getIcdCodesDetails(icdExternalIds: List<String>) : LiveData<ICDCodesResult> {
        // Each call launches a new fetch and returns the shared LiveData; failures go to the
        // consultation detail stream instead.
        viewModelScope.launch {
            when (val codeDetails = summaryRepository.fetchDiagnosisCodes(icdExternalIds)) {
                is Either.Right -> liveICDCodesDetails.postValue(
                    ICDCodesResult.ICDCodeResults(codeDetails.value))

                is Either.Left -> _liveConsultationDetail.postValue(
                    DoctorConsultationDetailResult.Error(codeDetails.value))
            }
        }
        return liveICDCodesDetails
    }

    fun isCompleted(status: String?): Boolean {
        return status == "completed"
    }

    fun getTreatmentNotesRequest(): LiveData<TreatmentNotesRequest> {
        return treatmentNotesResult
    }

    fun isFlagSet(value: String?) : Boolean {
        // True only for "1", ignoring case; null and "" give false.
        return !(value.isNullOrEmpty()) && value.equals("1", true)
    }

    fun sendPvtPracticePaymentRequest(type: RecommendationType) {
        viewModelScope.launch {
            _livePaymentRequest.postValue(ResultPaymentRequest.Loading)
            // The same stored recommendation object is sent and then carried in Success.
            val recommendation = summaryRepository.getRecommendation(consultationId, type)
            // A failed payment request is posted to liveRecommendation as an error for this type,
            // while Loading and Success go to _livePaymentRequest.
            when (val paymentRequest = summaryRepository.sendPvtPracticePaymentRequest(consultationId, type, recommendation)) {
                is Either.Right -> _livePaymentRequest.postValue(ResultPaymentRequest
                    .Success(type, recommendation, paymentRequest.value))
                is Either.Left -> _liveRecommendation.postValue(ResultRecommendation
                    .Error(type, paymentRequest.value))
            }
        }
    }

    /**
     * A rejection is the same review call with a reason and no medicine ids.
     */
    fun rejectPrescription(consultationId: String, reason: String?) =
        submitApprovedNotes(consultationId, reason, null)

    fun submitApprovedNotes(consultationId: String, reason: String? = null, modifiedPrescriptionMedicineIds: List<String>?) {
        viewModelScope.launch {
            _liveMedApprovalLiveData.postValue(ResultMedApproval.Loading)
            Timber.d("Approval Key Started");
            // Passes true as the third argument of sendMedApprovalKey; Loading is posted first,
            // then Success with the review response or Error.
            when (val medicineReview = summaryRepository.sendMedApprovalKey(consultationId, reason, true, modifiedPrescriptionMedicineIds)) {
                is Either.Right -> {
                    var data: Boolean = medicineReview.value
                    Timber.d("AIDA PD: Review API Success");
                    _liveMedApprovalLiveData.postValue(ResultMedApproval.Success(data))
                }
                is Either.Left -> _liveMedApprovalLiveData.postValue(ResultMedApproval
                    .Error(medicineReview.value))
            }
        }
    }

    fun startErxFlow() {
        // Marks the flow as started and in progress and re-arms the card-step latch, so the next
        // card confirmation or timeout is handled once more.
        Timber.d("[ErxFlow] cid=$consultationId | flow begin (wasInProgress=$isPrescriptionFlowInProgress, wasStarted=$hasPrescriptionFlowStarted)")
        hasPrescriptionFlowStarted = true
        isPrescriptionFlowInProgress = true
        prescriptionCardStepDone.set(false)
    }

    fun resumeErxFlow() {
        Timber.i("[ErxFlow] cid=$consultationId | resume: eRx on record but consultation still started, running complete -> close")
        // The card step is marked done at once, so a later card report or timeout is ignored and
        // only the close result ends the flow.
        startErxFlow()
        prescriptionCardStepDone.set(true)
        observeConsultationDetail { approved -> onCompleteCloseResult(approved, "resume") }
    }

    fun sendRecommendation(
        type: RecommendationType,
        isMiniConsultation: Boolean,
        isRevised: Boolean = false,
        rejectionReason: String? = null,
        isAidaEnabled: Boolean? = false,
        prescriptionInfoList: List<PrescriptionInfo>? = null
    ) {
        // A dropped send emits nothing, not even Loading.
        if (shouldDropDuplicateSend(type, isMiniConsultation, isRevised, isAidaEnabled)) return

        viewModelScope.launch {
            _liveRecommendation.value = ResultRecommendation.Loading
            Timber.d("consultationId = $consultationId consultationType = online card_type = ${type.name} " + "send notes initiate")
            TransporterLogger.getInstance().logRecommendation(screenName = "summary medicine", consultationId = consultationId, consultationType = "online", recommendationType = type, message = "send notes initiate")

            startErxSession(type)
            val notes = summaryRepository.getRecommendation(consultationId, type)

            // Debug log of the prescription items about to be sent
            if (type == RecommendationType.PRESCRIPTION) {
                val recommendationPrescriptionList =
                    (notes?.recommendationContent as? PrescriptionInfos)?.prescriptionInfoList
                Utils.logWrongPrescriptionDebug(
                    screenName = this::class.java.simpleName,
                    functionName = "sendRecommendation",
                    message = "consultationId=$consultationId | isAidaEnabled=$isAidaEnabled | isRevised=$isRevised | recommendationPrescriptionList size=${recommendationPrescriptionList?.size} | recommendationPrescriptionList items=${
                        recommendationPrescriptionList?.joinToString(" || ")
                        { prescription ->
                            "productName=${prescription.productName} productKey=${prescription.productKey} productId=${prescription.productId} quantity=${prescription.quantity} sellingUnit=${prescription.sellingUnit} listingId=${prescription.listingId}"
                        }
                    }"
                )
            }

            // A rejection reason replaces the stored content with notes holding the fixed
            // symptoms, the reason as advice and a confirmed profile; when nothing is stored, no
            // content is set and null is sent.
            rejectionReason?.let { text ->
                val content = NotesInfo().apply {
                    symptoms = rejectionReasonNoteAdvice
                    advice = text
                    isProfileSelectedCorrect = true
                }
                notes?.recommendationContent = content
            }

            // A mini AIDA doctor-notes send without a reason also sends only the fixed symptoms,
            // not the stored notes.
            if (isMiniConsultation
                && type == RecommendationType.DOCTOR_NOTES
                && isAidaEnabled == true
                && rejectionReason == null
            ) {
                val content = NotesInfo().apply {
                    symptoms = rejectionReasonNoteAdvice
                    isProfileSelectedCorrect = true
                }
                notes?.recommendationContent = content
            }

            logDoctorNotesSend(
                recommendation = type,
                recommendationResponse = notes,
                isFromMiniCard = isMiniConsultation,
                revisedValue = isRevised,
                rejectionReason = rejectionReason,
                isFromAida = isAidaEnabled
            )

            // With Aida enabled, a prescription send stops here once the prescription is already completed
            if (isAidaEnabled == true && isPrescriptionCompletedForAida && type == RecommendationType.PRESCRIPTION) {
                logPrescriptionSkipped(type)
                return@launch
            }

            // Only a first-time mini prescription send starts the flow; revised sends leave the
            // flags as they are.
            if (type == RecommendationType.PRESCRIPTION
                && isMiniConsultation
                && !isRevised
            ) {
                startErxFlow()
            }

            // Null until a detail load has succeeded.
            val consultationDetail = consultationDetails
            val result = summaryRepository.sendRecommendation(
                consultationId,
                type,
                notes,
                isMiniConsultation,
                consultationDetail,
                isRevised
            )

            when (result) {
                is Either.Right -> {
                    // For a mini consultation the Right value is passed on as isComplete.
                    handleRecommendationSuccess(
                        recommendation = type,
                        recommendationResponse = notes,
                        response = result.value,
                        revisedValue = isRevised,
                        isFromMiniCard = isMiniConsultation,
                        isFromAida = isAidaEnabled,
                        rejectionReason = rejectionReason
                    )
                }

                is Either.Left -> handleRecommendationFailure(type, result.value)
            }
        }
    }

    fun cancelAirbenderDocumentGeneration() {
        viewModelScope.launch {
            // After the review request succeeds, polling stops and the generation state resets.
            // Then a missing profile selection gives Cancelled, an HMO user still without an AIDA
            // referral gives CancelledRefferal, no stored prescriptions gives CancelledErx;
            // otherwise _uiState keeps its value.
            when (val result = summaryRepository.requestReview()) {
                is Either.Right -> {
                    pollingJob?.cancel()
                    resetAidaGeneration()
                    if (getNotesInfo().isProfileSelectedCorrect == null) {
                        _uiState.value = ApiUiState.Cancelled
                    } else if (isHmoUser == true && aidaGeneratedDoctorReferral.value == null) {
                        _uiState.value = ApiUiState.CancelledRefferal
                    } else if (prescriptionWrapper.getPrescriptionInfos(consultationId)
                            .isEmpty()
                    ) {
                        _uiState.value = ApiUiState.CancelledErx
                    }
                }

                is Either.Left -> _uiState.value = ApiUiState.Error(result.value)
            }
        }
    }

    /**
     * Fetches the consultation detail after a fixed one-second pause, so the backend has the
     * latest revise version when it is read.
     */
    private suspend fun loadConsultationResult(): Either<UCError, ConsultationDetail> {
        delay(1000L)
        return summaryRepository.fetchConsultationDetail()
    }

    fun getLatestRevisedVersion(recommendationType: RecommendationType): LiveData<Pair<Int, String>> {
        // Each call returns a new LiveData that fetches once when it becomes active. Null parts
        // become 0 and "", and a failure emits (0, ""). Example: prescriptions with revise
        // versions 0, 1 and 2 give (2, time since version 0).
        return liveData {
            when (val result = withContext(Dispatchers.IO) { loadConsultationResult() }) {
                is Either.Right -> {
                    val revisedVersionPair =
                        getLatestVersionInfo(recommendationType, result.value.consultationNotes)
                    emit(Pair(
                        revisedVersionPair.first ?: 0, revisedVersionPair.second ?: ""
                    ))
                }

                is Either.Left -> emit(Pair(0, ""))
            }
        }
    }

    /**
     * Checks if the ERx explanation feature is enabled in the config
     * for the given consultation type.
     * Only applicable for online consultations.
     */
    fun isErxExplanationEnabled(consultationType: String): Boolean {
        val config = DoctorConsultationConfig.requireInstance().erxExplanationConfig
        if (config?.enabled != true) {
            return false
        }
        return consultationType == "online"
    }

    /**
     * Called when the ERx explanation bottom sheet is cancelled.
     * Resets the state to Idle.
     */
    fun onErxExplanationCancelled() {
        Timber.d("[ErxExplanation] Bottom sheet cancelled — resetting state to Idle")
        _erxExplanationState.value = ErxExplanationState.Idle
    }

    fun setSelectedDocumentScreenType(type: DocumentScreenType?) {
        _selectedDocumentScreenType.value = type
    }

    // After /notes: either defers the prescription completion to the screen while the
    // prescription flow is observed, or completes the consultation right away.
    fun handleNotesResult(
        isComplete: Boolean, type: RecommendationType, notesText: String?, isRevised: Boolean
    ) {
        // Completion covers prescriptions, and doctor notes only when a text such as a rejection
        // reason was sent with them.
        val shouldComplete = isComplete
                && (type == RecommendationType.PRESCRIPTION
                || (type == RecommendationType.DOCTOR_NOTES && notesText != null))

        // Deferral needs a first-time prescription, an active flow and at least one observer of
        // the result stream; otherwise a completable send completes the consultation at once.
        val shouldDeferForScreen = shouldComplete
                && type == RecommendationType.PRESCRIPTION
                && !isRevised
                && isPrescriptionFlowInProgress
                && _liveRecommendation.hasObservers()

        if (type == RecommendationType.PRESCRIPTION && shouldComplete) {
            Timber.d("[ErxFlow] cid=$consultationId | after /notes: deferToScreen=$shouldDeferForScreen (revised=$isRevised, inProgress=$isPrescriptionFlowInProgress, observers=${_liveRecommendation.hasObservers()})")
        }

        if (shouldDeferForScreen) {
            // The card timeout is the fallback in case the screen never reports the card step.
            startPrescriptionCardTimeout()
            return
        }
        if (shouldComplete) {
            Timber.d("[ErxFlow] cid=$consultationId | legacy immediate complete for $type")
            isPrescriptionFlowInProgress = false
            Timber.d("miniconsultation complete consultation call")
            // True is passed because isComplete already holds only for mini-card sends.
            completeConsultation(isMiniConsultation = true)
        }
    }

    fun isApproved(result: String?): Boolean {
        // A null result gives false.
        return result.equals("approved", ignoreCase = true)
    }

    fun isRejected(result: String?): Boolean {
        return result.equals("rejected", ignoreCase = true)
    }

    fun isBlankWithValidFallback(notesText: String?, fallbackText: String?): Boolean {
        // True when the notes text is null or empty and the fallback equals "completed".
        return notesText.isNullOrEmpty() && isCompleted(fallbackText)
    }

    fun markRecommendationSent(
        recommendationViewList: List<RecommendationView>,
        type: RecommendationType,
        setSentView: (RecommendationView) -> Unit
    ) {
        // Only the first view of the type is marked; when none matches, setSentView is not called.
        recommendationViewList.firstOrNull { it.getRecommendationType() == type }?.let {
            it.showSentState()
            setSentView(it)
        }
    }

    fun onPrescriptionSubmitted() {
        Timber.d("[ErxExplanation] Cache cleared for consultationId=$consultationId")
        // Removes this consultation's explanation, so the next request calls the API again.
        erxCachePrefs.edit().remove(erxCacheKey).apply()
    }

    /**
     * Returns true if this recommendation result should be handled; false if it is the same
     * result that was handled last (a replay after the view is re-created).
     */
    fun shouldHandleSuccess(result: ResultRecommendation): Boolean {
        // Success instances have no equals override, so a new result always counts as new. Loading
        // is a single object, so a second Loading right after the first returns false.
        if (result === lastHandledRecommendationResult) {
            if (result is ResultRecommendation.Success) {
                Timber.w("[ErxFlow] cid=$consultationId | replayed ${result.type} success ignored (view re-created)")
            }
            return false
        }
        lastHandledRecommendationResult = result
        return true
    }

    val recommendationLiveData: MutableLiveData<Recommendation>?
        get() = summaryRepository.getRecommendationLiveData(consultationId, RecommendationType.PRODUCT_RECOMMENDATION)

    fun getPrescriptionRecommendation(): MutableLiveData<Recommendation>? =
        summaryRepository.getRecommendationLiveData(consultationId, RecommendationType.PRESCRIPTION)

    fun getRestLetterLiveData(): MutableLiveData<Recommendation>? =
        summaryRepository.getRecommendationLiveData(consultationId, RecommendationType.REST_LETTER)

    val pvtConsultationFeeLiveData: MutableLiveData<Recommendation>?
        get() = summaryRepository.getRecommendationLiveData(consultationId, RecommendationType.PVT_CONSULTATION_FEE)


    fun getRecommendationResult(): LiveData<ResultRecommendation> = liveRecommendation

    val medApprovalResult: LiveData<ResultMedApproval>
        get() = liveMedApprovalLiveData

    fun setTypeBenefit(typeBenefit: Boolean) {
        this.typeBenefit = typeBenefit
    }

    fun isErxFlowInProgress(): Boolean {
        return isPrescriptionFlowInProgress
    }

    /**
     * The separate prescription card step runs only while the eRx flow is in progress, the same
     * condition under which handleNotesResult defers completion to the screen.
     */
    fun isPrescriptionCardEnabled(): Boolean = isPrescriptionFlowInProgress

    fun shouldInvokeAirbenderEditFlow(): Boolean = isAidaEditFlow()

    /**
     * Doctor notes are sent on their own only when they are complete (see isSummaryReady).
     */
    fun isDoctorNotesAutoSendEnabled(): Boolean = isSummaryReady()

    fun isAidaEditFlow(): Boolean {
        // True once the primary diagnosis appears among the edited fields of the stored notes
        // info.
        return getNotesInfo().editedFields.contains("primary_diagnosis")
    }

    /**
     * Returns true when completion should resume: the consultation is still "started", it is not
     * history, the prescription is not sent manually, and no prescription flow has started or
     * is in progress.
     */
    fun isLegacyCloseEligible(status: String?, isHistory: Boolean, sendPresManually: Boolean): Boolean {
        // Example: status "started", not history, not sent manually, after a finished flow gives
        // false, because onFlowFinished leaves hasPrescriptionFlowStarted true.
        val shouldResume = status == "started" && !isHistory && !sendPresManually &&
                !hasPrescriptionFlowStarted && !isPrescriptionFlowInProgress
        Timber.d("[ErxFlow] cid=$consultationId | shouldResumeCompletion=$shouldResume (status=$status, isHistory=$isHistory, sendPresManually=$sendPresManually, started=$hasPrescriptionFlowStarted, inProgress=$isPrescriptionFlowInProgress)")
        return shouldResume
    }

    val regenerateIcdState: StateFlow<Boolean>
        get() = regenerateICD

    /**
     * Resets the patient profile edit state to its defaults.
     */
    fun resetPatientProfileEditState() {
        _patientProfileEditState.value = PatientProfileEditState()
    }

    fun isNoteSent(isRevised: String?, revisedOn: String?): Boolean {
        // True only when both values are "1", ignoring case.
        return isFlagSet(isRevised) && !revisedOn.isNullOrEmpty() && revisedOn.equals("1", true)
    }

    fun shouldCloseConsultationOnApproval(isRevised: String?, revisedOn: String?): Boolean {
        // Same condition as isNoteSent.
        return isFlagSet(isRevised) && !revisedOn.isNullOrEmpty() && revisedOn.equals("1", true)
    }

    /**
     * Check if the flag is set and the given field is empty.
     */
    fun shouldSendPrescriptionOnApproval(revised: String?, field: String?): Boolean =
        isFlagSet(revised) && field.isNullOrEmpty()

    /**
     * Runs [trueReturned] when neither flag equals "1", otherwise [falseReturned].
     */
    fun validateNotesForApproval(
        revised: String?,
        missing: String?,
        trueReturned: () -> Unit,
        falseReturned: () -> Unit
    ) {
        // A null value counts as not "1", so (null, null) runs trueReturned and either value being
        // "1" runs falseReturned.
        if (!revised.equals("1", true) && !missing.equals("1", true)) {
            trueReturned()
            return
        }
        falseReturned()
    }

    fun shouldUpdateToolbarStatus(consultationType: String, patientFileStatus: String?): Boolean {
        // True only for a pd_erx consultation whose patient file status is "approved", ignoring
        // case.
        return isPdErxConsultation(consultationType) && isApproved(patientFileStatus)
    }

    fun canCompleteConsultation(
        consultationStatus: String?,
        consultationHistory: Boolean
    ): Boolean {
        // A null status is completable as long as the consultation is not history.
        return consultationStatus != "completed" &&
                consultationStatus != "closed" &&
                !consultationHistory
    }

    fun canCloseConsultation(consultationStatus: String?, consultationHistory: Boolean): Boolean {
        // True only for a "completed" status outside history.
        return consultationStatus != "closed" &&
                consultationStatus == "completed" &&
                !consultationHistory
    }

    fun markGenerationHandled() {
        _uiState.value = ApiUiState.Clear
    }

    fun hasPendingPrescription(): Boolean {
        // Returns the completed flag, true after any successful prescription send.
        return isPrescriptionCompletedForAida
    }

    fun sendMedicalRecommendation(consultationId: String, recommendations: List<MedicalRecommendation>) {
        val cached = readErxExplanationCache()
        // A hit needs the same medicines in the same order and shows Review synchronously without
        // a network call. The cache key uses this view model's consultation id, while the request
        // uses the id passed in.
        if (cached != null && areMedicalRecommendationsEqual(recommendations, cached.request.medicalRecommendations)) {
            Timber.d("[ErxExplanation] Cache hit for consultationId=$consultationId — skipping API call")
            _erxExplanationState.value = ErxExplanationState.Review(
                text = cached.explanationText,
                sphereRequestId = cached.sphereRequestId
            )
            return
        }
        viewModelScope.launch {
            requestErxExplanation(consultationId, recommendations)
        }
    }

    /**
     * Fetches the medicine explanation for [consultationId] and reflects the outcome in
     * [erxExplanationState]: non-blank text gives Review, blank text or an API error gives
     * ReviewEmpty. Only a non-empty Review is written to the cache.
     */
    private suspend fun requestErxExplanation(
        consultationId: String,
        recommendations: List<MedicalRecommendation>,
    ) {
        Timber.d("[ErxExplanation] Cache miss for consultationId=$consultationId — calling API with ${recommendations.size} medicine(s)")
        _erxExplanationState.value = ErxExplanationState.Loading

        val request = ErxExplanationRequest(recommendations)
        val newState =
            summaryRepository.fetchErxExplanation(consultationId, request).fold(
                ifRight = { response ->
                    val text = response.explanationText.orEmpty()
                    if (text.isBlank()) {
                        Timber.w("[ErxExplanation] API returned blank text for consultationId=$consultationId — showing ReviewEmpty")
                        ErxExplanationState.ReviewEmpty
                    } else {
                        Timber.d("[ErxExplanation] API returned explanation for consultationId=$consultationId, textLength=${text.length}, sphereRequestId=${response.sphereRequestId}")
                        ErxExplanationState.Review(text, response.sphereRequestId)
                    }
                },
                ifLeft = {
                    Timber.w("[ErxExplanation] API error for consultationId=$consultationId — showing ReviewEmpty")
                    ErxExplanationState.ReviewEmpty
                },
            )
        if (newState is ErxExplanationState.Review) {
            Timber.d("[ErxExplanation] Writing explanation to cache for consultationId=$consultationId")
            // The cached request is built from the same list, so sending an equal list later is a
            // hit.
            saveErxExplanationCache(ErxExplanationRequest(recommendations), newState)
        }
        _erxExplanationState.value = newState
    }

    fun prepareConsultationDetailLoad() {
        // Clears the direct-request state before a new detail load.
        _apiUiLiveData.value = NonApiUiState.Clear
    }

    @GeneratedAliasExcludeFromTestCoverage
    fun closeConsultation() {
        if (mViewModel == null) {
            this.mViewModel = ConsultationDetailViewModel(
                Injection.provideConsultationDetailRepository(
                    consultationId
                )
            )
        }
        // Calls reset on the shared detail view model, creating it first if needed.
        this.mViewModel?.reset()
    }

    @GeneratedAliasExcludeFromTestCoverage
    fun completeConsultation(isMiniConsultation: Boolean) {
        if (mViewModel == null) {
            this.mViewModel = ConsultationDetailViewModel(
                Injection.provideConsultationDetailRepository(
                    consultationId
                )
            )
        }
        // Forwards the mini flag to updateEnteredState on the shared detail view model.
        this.mViewModel?.updateEnteredState(isMiniConsultation)
    }

    val doctorTemplate: LiveData<DoctorTemplate>
        get() = liveDoctorTemplate

    // Returns the prescription image URL flow.
    fun getAidaDocumentStatus(): StateFlow<String?> = prescriptionImageUrl

    val prescriptionWrapper: PrescriptionWrapper
        get() = prescription

    val repeatPrescriptionUiState: StateFlow<RepeatPrescriptionUiState>
        get() = repeatPrescriptionState

    fun getPaymentRequestResult(): LiveData<ResultPaymentRequest> = livePaymentRequest

    val patientProfileEdit: StateFlow<PatientProfileEditState>
        get() = patientProfileEditState

    // True once savePrescriptions has been given a non-null record id.
    fun isPrescriptionDraftEnabled() = repeatRecordId != null

    fun resetAidaGeneration() {
        // Only these setters change the generation state, and none checks the current one, so any
        // stage can follow any other.
        _generationState.value = DocumentGenerationState.IDLE
    }

    fun setGeneratingNotes() {
        _generationState.value = DocumentGenerationState.GENERATING_NOTES
    }

    fun startPrescriptionSession() {
        _generationState.value = DocumentGenerationState.GENERATING_PRESCRIPTION
    }

    fun startReferralSession() {
        _generationState.value = DocumentGenerationState.GENERATING_DOCTOR_REFERRAL
    }

    fun deleteMessage(
        consultationId: String, listMessages: List<String>, userId: String
    ) {
        viewModelScope.launch {
            val result = summaryRepository.deleteMessage(
                consultationId, DeleteMessageRequest(listMessages, userId)
            )
            // Set on the main context with the repository's Either unchanged.
            _deleteResult.value = result
        }
    }

    /**
     * Requests AIDA documents and maps the document status or the error code to the UI state.
     */
    /**
     * Without a doctor note or a selected profile, asks AIDA for all documents again.
     */
    fun requestAidaAssessment() = requestAidaDocuments("all")

    fun requestAidaDocuments(queryParam: String) {
        // Callers here pass "all" or "erx", and grantAidaConsent passes its consent source. Idle
        // is set after the response; a null body or an unknown status leaves Idle. Code 10011 also
        // sets _uiState to MaxAttemptsError with a new empty UCError, so the polling path shows it
        // as well.
        viewModelScope.launch {
            val result = Injection.provideConsultationDetailRepository(consultationId).getAidaSummary(queryParam)
            _apiUiLiveData.value = NonApiUiState.Idle
            when (result) {
                is Either.Right -> {
                    val detail = result.value ?: return@launch
                    when (detail.status) {
                        "GENERATED" -> _apiUiLiveData.value = NonApiUiState.Generated(detail)
                        "CANCELLED" -> _apiUiLiveData.value = NonApiUiState.Cancelled
                        "REQUESTED" -> _apiUiLiveData.value = NonApiUiState.Requested
                        "PARTIALLY_GENERATED" -> _apiUiLiveData.value = NonApiUiState.PartiallyGenerated(detail)
                    }
                }
                is Either.Left -> {
                    val error = result.value
                    when (error.code) {
                        "10011" -> {
                            _apiUiLiveData.value = NonApiUiState.MaxAttemptsError(error)
                            _uiState.value = ApiUiState.MaxAttemptsError(UCError())
                        }
                        "10018" -> _apiUiLiveData.value = NonApiUiState.NoConsentError
                        "10201" -> _apiUiLiveData.value = NonApiUiState.NotEnoughContextError(error)
                        "10202" -> _apiUiLiveData.value = NonApiUiState.NoSuitableMedsError(error)
                        "10203" -> _apiUiLiveData.value = NonApiUiState.Requested
                        else -> _apiUiLiveData.value = NonApiUiState.Error(error)
                    }
                }
            }
        }
    }

    /**
     * Splits the ICD codes into the note's primary diagnosis and the selected secondary diagnoses.
     */
    fun buildDiagnosisInfo(
        note: DoctorNote?,
        selectedCodes: List<String>?,
        icdCodesResult: ICDCodesResult?
    ): NotesInfo.DiagnosisInfo? {
        // Example: note primary "id1", selected ["id1", "id2"], results id1, id2, id3 give primary
        // id1 and secondary [id2]. The primary never becomes secondary even when selected. Returns
        // null when nothing is selected, results are not loaded or they are empty.
        if (!selectedCodes.isNullOrEmpty() && icdCodesResult is ICDCodesResult.ICDCodeResults) {
            val codes = icdCodesResult.icdCodeDetails
            if (!codes.isNullOrEmpty()) {
                val info = NotesInfo.DiagnosisInfo()
                val secondaryDiagnosis = ArrayList<DiagnosisCode>()
                for (code in codes) {
                    if (code.external_id == note?.primaryDiagnosisCode) {
                        info.primaryDiagnosis = code
                        continue
                    }
                    if (selectedCodes.contains(code.external_id)) {
                        secondaryDiagnosis.add(code)
                    }
                }
                info.secondaryDiagnosis = secondaryDiagnosis
                return info
            }
        }
        return null
    }

    fun finishErxFlow() {
        Timber.d("[ErxFlow] cid=$consultationId | leave event consumed")
        // Uses setValue, so it must run on the main thread.
        _leaveScreenAfterPrescriptionFlow.value = false
    }

    fun viewSentRecommendation(
        recommendationType: RecommendationType,
        isMiniConsult: Boolean
    ) {
        // The mini flag goes in the bundle so the opened document matches the consultation kind.
        val bundle = Bundle()
        bundle.putBoolean("isMiniConsultation", isMiniConsult)
        // The issued document opens in the doctor's view, as the chat's prescription cells open it.
        bundle.putBoolean("isDoctorApp", true)
        summaryRepository.openRecommendation(
            consultationId, recommendationType, bundle
        )
    }

    fun editUnsentRecommendation(recommendationParams: RecommendationParams) = updateRecommendationParams(recommendationParams)

    fun updateRecommendationParams(recommendationParams: RecommendationParams) {
        // Sets the room id on the shared delegate before each update so its events go to this chat
        // room.
        RecommendationEventDelegateImpl.setRoomId(roomId)
        summaryRepository.updateRecommendation(
            consultationId, recommendationParams
        )
    }

    fun createRecommendation(recommendationParams: RecommendationParams) {
        // Same room-id step as updateRecommendationParams, before publishing.
        RecommendationEventDelegateImpl.setRoomId(roomId)
        summaryRepository.publishRecommendation(
            consultationId, recommendationParams
        )
    }

    /**
     * Adding performs exactly the same call as creating.
     */
    fun addRecommendation(recommendationParams: RecommendationParams) =
        createRecommendation(recommendationParams)

    /**
     * Regenerating composes the recommendation again, the same call as creating.
     */
    fun generateRecommendation(recommendationParams: RecommendationParams) =
        createRecommendation(recommendationParams)

    fun submitRecommendation(recommendationType: RecommendationType) {
        // Clears the stored recommendation of this type for the consultation.
        summaryRepository.clearRecommendation(
            consultationId, recommendationType
        )
    }


    /**
     * Puts the updated patient profile values into the edit state, marked as editing.
     * A weight that is not positive is left out.
     */
    fun updatePatientProfile(
        name: String?,
        gender: String?,
        age: Int?,
        weight: Float?,
    ) {
        val formattedAge = age?.toString()
        // toInt truncates, so 72.8 gives "72"; zero, negative or null weight gives null.
        val formattedWeight = weight?.takeIf { it > 0f }?.toInt()?.toString()

        _patientProfileEditState.value =
            PatientProfileEditState(
                isEditing = true,
                name = name,
                gender = gender,
                age = formattedAge,
                weight = formattedWeight,
            )
    }

    fun loadLabTestReferral() {
        // Deletes the stored lab referrals for this consultation on the IO dispatcher.
        viewModelScope.launch(Dispatchers.IO) {
            labReferralDao.deleteByConsultationId(consultationId)
        }
    }

    fun updatePatientName(value: String) {
        _patientProfileEditState.value = _patientProfileEditState.value.copy(name = value)
    }

    fun updatePatientGender(value: String) {
        _patientProfileEditState.value = _patientProfileEditState.value.copy(gender = value)
    }

    fun updatePatientWeight(value: String) {
        // The weight goes through extractDigits before it is stored.
        _patientProfileEditState.value = _patientProfileEditState.value.copy(
            weight = value.extractDigits(),
        )
    }

    // Exposed as mutable, so callers can also write to it.
    fun getShouldShowFab(): MutableLiveData<Boolean> = shouldShowFab

    fun savePrescriptions(
        list: List<PrescriptionInfo>?,
        repeatConsultationType: String?,
        repeatRecordId: String?,
    ) {
        // Type and record are stored even when the record is null, which then disables the control
        // and keeps the repeat methods inert.
        this.repeatConsultationType = repeatConsultationType
        this.repeatRecordId = repeatRecordId
        if (repeatRecordId == null) {
            Timber.w("repeat-rx: no recordId")
            updateRepeatPrescriptionState(false, false)
            return
        }
        applyPrescriptionInfo(repeatRecordId, list)
    }

    fun fetchPrescriptionImage(validationId: String) {
        viewModelScope.launch {
            try {
                // A Left or an exception leaves the previous URL in place.
                when (val either = summaryRepository.getValidationDocuments(validationId)) {
                    is Either.Right -> {
                        val documents = either.value
                        // Only show an image when the first document is present.
                        if (documents.firstOrNull()?.name != null) {
                            // The URL is published only when the first document has a name.
                            // imageUrl itself may still be null.
                            _prescriptionImageUrl.value = documents.firstOrNull()?.imageUrl
                        }
                    }
                    is Either.Left -> Unit
                }
            } catch (e: Exception) {
                Timber.e(e, "Failed to fetch prescription image")
            }
        }
    }

    fun fetchSignedUrl(chatMessage: ChatMessage, plainUrl: String, consultationId: String) {
        // Loading is posted first; on success the message's file URL is changed in place before
        // the same message is posted.
        _signedUrlData.postValue(Result.newLoading())
        viewModelScope.launch {
            when (val either = summaryRepository.fetchSignedUrl(consultationId, plainUrl)) {
                is Either.Right -> {
                    ChatMessageHelper.updateFileContentUrl(chatMessage, either.value.signedURL)
                    _signedUrlData.postValue(Result.newSuccess(chatMessage))
                }
                is Either.Left -> {
                    val error = either.value
                    TransporterLogger.getInstance().logPeldavikUrlChange(
                        consultationId,
                        "failed to get Signed URL, room_id: " + chatMessage.roomId + ", request URL: " + plainUrl +
                            ", \nerror: " + error,
                    )
                    _signedUrlData.postValue(Result.newError(error))
                }
            }
        }
    }

    // States of the polling and cancel paths; the error states keep their UCError private.
    sealed class ApiUiState {
        object Idle : ApiUiState()
        data class Requested(val data: AidaDocumentDetail) : ApiUiState()
        object CancelledRefferal : ApiUiState()
        object CancelledErx : ApiUiState()
        data class Error(private val ucError: UCError) : ApiUiState()
        data class NoSuitableMedsError(private val ucError: UCError) : ApiUiState()
        data class NotEnoughContextError(private val ucError: UCError) : ApiUiState()
        data class Generated(val data: AidaDocumentDetail) : ApiUiState()

        /**
         * Equality, hash and text all follow data.
         */
        class PartiallyGenerated protected constructor() : ApiUiState() {
            private lateinit var data: AidaDocumentDetail

            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other !is PartiallyGenerated) {
                    return false
                }
                return data == other.data
            }

            override fun hashCode(): Int = data.hashCode()

            override fun toString(): String = "PartiallyGenerated(data=$data)"
        }

        object Clear : ApiUiState()

        object DocsByYouState : ApiUiState()
        data class MaxAttemptsError(private val ucError: UCError) : ApiUiState()
        object Cancelled : ApiUiState()
        object NoConsentError : ApiUiState()
    }

    sealed class DoctorTemplate {
        object Loading : DoctorTemplate()
        class Success(val response: List<Category>) : DoctorTemplate()
        class Error(private val ucError: UCError) : DoctorTemplate()
    }

    // Its property names become the stored JSON keys, so renaming one changes how earlier entries
    // map back.
    private data class ErxExplanationCache(
        val request: ErxExplanationRequest,
        val explanationText: String,
        val sphereRequestId: String?,
    )

    // Review holds the text and request id shown in the sheet, and ReviewEmpty covers blank text
    // and API errors.
    sealed class ErxExplanationState {
        object Idle : ErxExplanationState()
        object Loading : ErxExplanationState()
        data class Review(val text: String, val sphereRequestId: String?) : ErxExplanationState()
        object ReviewEmpty : ErxExplanationState()
    }

    // States of the direct document requests; unlike ApiUiState, the error states expose their
    // UCError.
    sealed class NonApiUiState {
        object Idle : NonApiUiState()
        object Clear : NonApiUiState()

        object Cancelled : NonApiUiState()

        object CancelledErx : NonApiUiState()

        object NoConsentError : NonApiUiState()

        object CancelledRefferal: NonApiUiState()


        object Requested : NonApiUiState()

        object DocsByYouState : NonApiUiState()

        data class Error(val ucError: UCError) : NonApiUiState()
        data class NoSuitableMedsError(val ucError: UCError) : NonApiUiState()

        data class NotEnoughContextError(val ucError: UCError) : NonApiUiState()

        data class PartiallyGenerated(val data: AidaDocumentDetail) : NonApiUiState()

        data class Generated(val data: AidaDocumentDetail) : NonApiUiState()

        data class MaxAttemptsError(val ucError: UCError) : NonApiUiState()
    }

    sealed class TreatmentNotesRequest {
        class Success(val treatmentNotes: ArrayList<TreatmentNotes>) :
            TreatmentNotesRequest()

        object Loading : TreatmentNotesRequest()
        class Error(val ucError: UCError) : TreatmentNotesRequest()
    }

    sealed class ResultRecommendation {
        /**
         * response is the repository's Right value for sends, and always true for
         * loadRecommendation.
         */
        class Success(
            val type: RecommendationType,
            val recommendation: Recommendation?,
            val response: Boolean,
            val isRevised: Boolean = false
        ) : ResultRecommendation()

        object Loading : ResultRecommendation()
        class Error(val type: RecommendationType, val ucError: UCError) :
            ResultRecommendation()
    }

    sealed class ResultPaymentRequest {
        class Success(
            val type: RecommendationType,
            val recommendation: Recommendation?,
            val response: PaymentRequest
        ) : ResultPaymentRequest()

        object Loading : ResultPaymentRequest()
        class Error : ResultPaymentRequest() {
            lateinit var type: RecommendationType
            lateinit var ucError: UCError
        }

    }

    sealed class ResultMedApproval {
        class Success(
            val response: Boolean
        ) : ResultMedApproval()

        object Loading : ResultMedApproval()
        class Error(val ucError: UCError) : ResultMedApproval()

    }

    // Fields are strings so partial input is kept while editing; age and weight become integers
    // only when saved.
    data class PatientProfileEditState(
        val isEditing: Boolean = false,
        val name: String? = null,
        val gender: String? = null,
        val age: String? = null,
        val weight: String? = null
    )

    // Equality and hash use both success and type.
    class SendRecommendationModel {
        private var success: Boolean = false
        private lateinit var type: RecommendationType

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SendRecommendationModel) return false
            if (success != other.success) return false
            return type == other.type
        }

        override fun hashCode(): Int {
            return success.hashCode() * 31 + type.hashCode()
        }

        override fun toString(): String {
            return "SendRecommendationModel(success=$success, type=$type)"
        }
    }
}

