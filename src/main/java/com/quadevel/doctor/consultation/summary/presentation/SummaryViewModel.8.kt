package com.quadevel.doctor.consultation.summary.presentation

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.CoroutineContextProvider
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.DoctorTemplateRepository
import com.quadevel.doctor.consultation.data.model.ConsultationModel
import com.quadevel.doctor.consultation.data.model.network.ConsultationPaymentStatus
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.consultation.doctor.ICDCodesResult
import com.quadevel.doctor.consultation.summary.domain.SummaryRepository
import com.quadevel.doctor.consultation.summary.model.DocumentGenerationState
import com.quadevel.doctor.consultation.transporter.TransporterLogger
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import com.quadevel.eprescription.domain.usecase.UCSaveDoctorReferral
import com.quadevel.eprescription.presentation.compose.lab.referral.room.LabReferralDao
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.qchat.utils.ChatMessageHelper
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class SummaryViewModel(
    private val context: Context,
    private val consultationId: String,
    private val roomId: String,
    val summaryRepository: SummaryRepository,
    private val prescription: PrescriptionWrapper,
    private val mPrescriptionRepository: PrescriptionRepository?,
    private val nias: com.quadevel.doctor.consultation.analytics.NiasWrapper,
    private val mDoctorTemplateRepository: DoctorTemplateRepository,
    private val contextProvider: CoroutineContextProvider,
    private val labReferralDao: LabReferralDao,
    private val ucSaveDoctorReferralInject: UCSaveDoctorReferral?,
    private val iterDefaultsProvider: () -> IterDefaults,
) : BaseViewModel(contextProvider) {

    // Repeat prescription context.
    private var repeatConsultationType: String? = null
    private var repeatRecordId: String? = null

    private val mPrescriptionUseCase by lazy { PrescriptionUseCaseImpl.newInstance(context) }

    /**
     * An injected instance takes precedence; the shared provider is used only when none was passed
     * in.
     */
    private val ucSaveDoctorReferral: UCSaveDoctorReferral? =
        ucSaveDoctorReferralInject ?: com.quadevel.eprescription.Injection.provideUCSaveDoctorReferral()

    private val _repeatPrescriptionState = MutableStateFlow(RepeatPrescriptionUiState())

    internal val repeatPrescriptionState = _repeatPrescriptionState.asStateFlow()

    /**
     * Concurrent map because callers may write entries while the save loop in repeatWrites reads
     * it on another thread.
     */
    internal val pendingInfo = ConcurrentHashMap<String, com.quadevel.eprescription.domain.model.ErxValidityInfo>()

    /**
     * Lazily created, so the save loop starts on first use. The conflated channel keeps at most
     * one pending signal, so a burst of sends collapses into one save of the whole pendingInfo map
     * as it stands when the loop wakes. With a null repository the signal is drained and nothing
     * is saved. The loop ends when viewModelScope is cancelled.
     */
    internal val repeatWrites by lazy {
        Channel<Unit>(capacity = Channel.CONFLATED).also {
            viewModelScope.launch {
                for (unit in it) {
                    mPrescriptionRepository?.saveErxValidity(pendingInfo)
                }
            }
        }
    }

    private val prescriptionCardStepDone = AtomicBoolean(false)

    /**
     * 8000 ms, i.e. 8 seconds.
     */
    internal val prescriptionCardTimeoutMs = 8000L

    private val _leaveScreenAfterPrescriptionFlow = MutableLiveData<Boolean>()
    val leaveScreenAfterPrescriptionFlow: LiveData<Boolean> = _leaveScreenAfterPrescriptionFlow

    private val _generationState = MutableStateFlow(DocumentGenerationState.IDLE)
    val generationState: StateFlow<DocumentGenerationState> = _generationState.asStateFlow()

    private val _uiState = MutableStateFlow<ApiUiState>(ApiUiState.Idle)
    val uiState: StateFlow<ApiUiState> = _uiState.asStateFlow()

    private val _hideErrorState = MutableStateFlow<Boolean?>(null)
    val hideErrorState: StateFlow<Boolean?> = _hideErrorState

    private val _regenerateICD = MutableStateFlow(false)
    val regenerateICD: StateFlow<Boolean> = _regenerateICD

    private val _liveRecommendation = MutableLiveData<ResultRecommendation>()
    val liveRecommendation: LiveData<ResultRecommendation> = _liveRecommendation

    private val latestRevisedVersion = MutableLiveData<Pair<Int, String>>()

    private val _liveMedApprovalLiveData = MutableLiveData<ResultMedApproval>()
    val liveMedApprovalLiveData: LiveData<ResultMedApproval> = _liveMedApprovalLiveData

    private val _apiUiLiveData = MutableStateFlow<NonApiUiState>(NonApiUiState.Idle)
    val apiUiLiveData: StateFlow<NonApiUiState> = _apiUiLiveData.asStateFlow()

    private val _livePaymentRequest = MutableLiveData<ResultPaymentRequest>()
    val livePaymentRequest: LiveData<ResultPaymentRequest> = _livePaymentRequest

    private val _getTreatmentNotes = MutableLiveData<TreatmentNotesRequest>()
    val getTreatmentNotes: LiveData<TreatmentNotesRequest> = _getTreatmentNotes

    private val _liveConsultationDetail = MutableLiveData<DoctorConsultationDetailResult>()
    val liveConsultationDetail: LiveData<DoctorConsultationDetailResult> = _liveConsultationDetail

    private val liveICDCodesDetails = MutableLiveData<ICDCodesResult>()

    private var _conversationPaymentResult: MutableLiveData<Result<List<ConsultationPaymentStatus>>> =
        MutableLiveData()

    private val _liveDocotorConsultationDetail = MutableLiveData<ConsultationModel>()
    val liveDocotorConsultationDetail: LiveData<ConsultationModel> = _liveDocotorConsultationDetail

    private val _selectedDocumentScreenType = MutableStateFlow<DocumentScreenType?>(null)
    val selectedDocumentScreenType: StateFlow<DocumentScreenType?> = _selectedDocumentScreenType

    // Prescription image
    private val _prescriptionImageUrl = MutableStateFlow<String?>(null)
    val prescriptionImageUrl: StateFlow<String?> = _prescriptionImageUrl

    // Patient profile edit state:
    private val _patientProfileEditState = MutableStateFlow(PatientProfileEditState())
    val patientProfileEditState = _patientProfileEditState.asStateFlow()

    fun updatePatientName(value: String) {
        // Each update copies the current state and replaces it with the copy, so the other fields
        // keep their values.
        _patientProfileEditState.value = _patientProfileEditState.value.copy(patientName = value)
    }

    fun updatePatientEmail(value: String) {
        _patientProfileEditState.value = _patientProfileEditState.value.copy(patientEmail = value)
    }

    fun updatePatientPhone2(value: String) {
        // The phone value goes through extractDigits before it is stored.
        _patientProfileEditState.value = _patientProfileEditState.value.copy(
            patientPhone2 = value.extractDigits(),
        )
    }

    private val _signedUrlData = MutableLiveData<Result<ChatMessage>>()

    private var sendErxSessionId: String = ""
    private var rejectionReasonNoteAdvice: String = "This is a medicine consultation"

    val showMedicalInfo: MutableState<Boolean> = mutableStateOf(false)

    private val _takeOverResult = MutableLiveData<Either<UCError, Unit>>()
    internal val takeOverResult: LiveData<Either<UCError, Unit>> = _takeOverResult

    private val _deleteResult = MutableLiveData<Either<UCError, Unit>>()
    internal val deleteResult: LiveData<Either<UCError, Unit>> = _deleteResult

    private val shouldShowFab = MutableLiveData<Boolean>()
    fun getShouldShowFab(): MutableLiveData<Boolean> = shouldShowFab

    private val _aidaGeneratedDoctorReferral: MutableLiveData<DoctorReferral?> = MutableLiveData(null)
    val aidaGeneratedDoctorReferral: LiveData<DoctorReferral?> = _aidaGeneratedDoctorReferral

    // AIDA prescription explanation state
    private val _erxExplanationState = MutableStateFlow<ErxExplanationState>(ErxExplanationState.Idle)
    val erxExplanationState: StateFlow<ErxExplanationState> = _erxExplanationState.asStateFlow()

    // SharedPreferences cache for AIDA explanations, keyed per consultation.
    private val erxCachePrefs: SharedPreferences by lazy {
        // One preferences file holds the cache for all consultations, so entries are told apart
        // only by erxCacheKey.
        context.getSharedPreferences("erx_explanation_cache", Context.MODE_PRIVATE)
    }
    /**
     * The key includes consultationId, so each consultation has its own cache entry.
     */
    private val erxCacheKey: String = "erx_cache_$consultationId"

    val _liveDoctorTemplate = MutableLiveData<DoctorTemplate>()
    val liveDoctorTemplate: LiveData<DoctorTemplate> = _liveDoctorTemplate

    fun initRepeatPrescription(
        list: List<PrescriptionInfo>?,
        repeatConsultationType: String?,
        repeatRecordId: String?,
    ) {
        // Both fields are stored before the null check, so a call without a record id still
        // overwrites any earlier context.
        this.repeatConsultationType = repeatConsultationType
        this.repeatRecordId = repeatRecordId
        // Without a record id nothing is loaded, and both repeat flags are reset to false.
        if (repeatRecordId == null) {
            Timber.q("repeat-rx: no recordId")
            setRepeatPrescriptionFlags(false, false)
            return
        }
        loadRepeatPrescription(repeatRecordId, list)
    }

    fun fetchPrescriptionImage(validationId: String) {
        scope.launch {
            try {
                // Only the first document is considered. On Left or on an exception the previous
                // URL stays unchanged.
                when (val either = summaryRepository.getValidationDocuments(validationId)) {
                    is Either.Right -> {
                        val documents = either.value
                        // Only show an image when the first document is present.
                        if (documents.firstOrNull()?.documentId != null) {
                            // The URL is published only when the first document has an id.
                            // documentUrl itself may still be null.
                            _prescriptionImageUrl.value = documents.firstOrNull()?.documentUrl
                        }
                    }
                    is Either.Left -> Unit
                }
            } catch (e: Exception) {
                Timber.e(e, "Failed to fetch prescription image")
            }
        }
    }

    /**
     * The consultationId parameter shadows the constructor field, so both the request and the log
     * line use the caller's value.
     */
    fun fetchSignedUrl(chatMessage: ChatMessage, plainUrl: String, consultationId: String) {
        // Loading is set before the coroutine starts, so observers see it before any result.
        _signedUrlData.n(Result.loading())
        scope.launch {
            when (val either = summaryRepository.getSignedUrl(plainUrl, consultationId)) {
                is Either.Right -> {
                    // The same ChatMessage instance is updated in place and then emitted as the
                    // success value.
                    ChatMessageHelper.updateMediaUrl(chatMessage, either.value.signedUrl)
                    _signedUrlData.n(Result.success(chatMessage))
                }
                is Either.Left -> {
                    val error = either.value
                    // The failure is logged with the room id and requested URL before the error is
                    // published.
                    TransporterLogger.getInstance().log(
                        consultationId,
                        "failed to get Signed URL, room_id: " + chatMessage.roomId + ", request URL: " + plainUrl +
                            ", \nerror: " + error,
                    )
                    _signedUrlData.n(Result.error(error))
                }
            }
        }
    }
}
