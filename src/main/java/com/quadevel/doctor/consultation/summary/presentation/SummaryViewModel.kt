package com.quadevel.doctor.consultation.summary.presentation

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import arrow.core.Either
import com.google.gson.Gson
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.CoroutineContextProvider
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.doctor.consultation.Injection
import com.quadevel.doctor.consultation.analytics.NiasWrapper
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.DoctorTemplateRepository
import com.quadevel.doctor.consultation.data.model.ConsultationModel
import com.quadevel.doctor.consultation.data.model.network.AidaAssessmentDetail
import com.quadevel.doctor.consultation.data.model.network.AidaDocumentDetail
import com.quadevel.doctor.consultation.data.model.network.AirBenderDocumentsStatus
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.ConsultationPaymentStatus
import com.quadevel.doctor.consultation.data.model.network.PrescriptionConsultation
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailViewModel
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.consultation.doctor.ICDCodesResult
import com.quadevel.doctor.consultation.domain.model.DoctorProfileInfo
import com.quadevel.doctor.consultation.getDoctorProfileInfo
import com.quadevel.doctor.consultation.summary.domain.SummaryRepository
import com.quadevel.doctor.consultation.summary.model.DocumentGenerationState
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.model.ErxValidityInfo
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import com.quadevel.eprescription.domain.usecase.UCSaveDoctorReferral
import com.quadevel.eprescription.network.model.MedicalRecommendation
import com.quadevel.eprescription.presentation.compose.lab.referral.room.LabReferralDao
import com.quadevel.madura.core.chat.data.models.ChatMessage
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SummaryViewModel constructor(
    private val context: Context,
    private val consultationId: String,
    private val roomId: String = "",
    private val summaryRepository: SummaryRepository = Injection.provideSummaryRepository(consultationId),
    private val prescription: PrescriptionWrapper = Injection.providePrescriptionWrapper(),
    private val mPrescriptionRepository: PrescriptionRepository? = com.quadevel.eprescription.Injection.providePrescriptionRepository(context),
    private val nias: NiasWrapper = NiasWrapper.getOrCreateInstance(),
    private val mDoctorTemplateRepository: DoctorTemplateRepository = Injection.provideDoctorTemplateRepository(),
    private val contextProvider: CoroutineContextProvider = AppCoroutineContextProvider,
    private val labReferralDao: LabReferralDao = com.quadevel.eprescription.Injection.provideLabReferralDao(context),
    private val ucSaveDoctorReferralInject: UCSaveDoctorReferral? = null,
    private val iterDefaultsProvider: () -> IterDefaults = { getIterDefaults() }
) : BaseViewModel() {

    private val ucSaveDoctorReferral: UCSaveDoctorReferral? get() = ucSaveDoctorReferralInject
    private val _repeatPrescriptionState = MutableStateFlow(RepeatPrescriptionUiState())
    val repeatPrescriptionState: StateFlow<RepeatPrescriptionUiState> = _repeatPrescriptionState


    private var repeatRecordId: String? = null
    private var repeatConsultationType: String? = null
    private val pendingInfo = ConcurrentHashMap<String, ErxValidityInfo>()
    var isPrescriptionCompletedForAida = false
    var isDoctorNotedCompletedForAida = false
    private var doctorNotesSendAttempts = 0




    /**
     * The Prescription Use Case.
     */
    private val mPrescriptionUseCase: PrescriptionUseCase by lazy {
        PrescriptionUseCaseDecorator(
            createNewErxForRepeat = true,
            mPrescriptionRepository = mPrescriptionRepository,
            labReferralDao = labReferralDao,
        )
    }

    /**
     * True once the prescription flow has started.
     */
    @Volatile private var hasPrescriptionFlowStarted = false


    /**
     * True while the prescription flow is in progress.
     */
    @Volatile private var isPrescriptionFlowInProgress = false
    private var heldMonths: Int? = null
    private var heldIter: Int? = null
    var consultationDetails: ConsultationDetail? = null
    var mViewModel : ConsultationDetailViewModel? = null


    private val _generationState = MutableStateFlow<DocumentGenerationState>(DocumentGenerationState.Idle)
    val generationState: StateFlow<DocumentGenerationState> = _generationState

    // The initial state is Generated with empty notes and no document id, not a loading state.
    private val _uiState = MutableStateFlow<ApiUiState>(ApiUiState.Generated(AidaDocumentDetail(consultationId, documentId = null, consultationNotes = PrescriptionConsultation.ConsultationNotes(), status = "GENERATED")))
    val uiState: StateFlow<ApiUiState> = _uiState

    // When true, the error state is hidden
    private val _hideErrorState = MutableStateFlow(false)
    val hideErrorState: StateFlow<Boolean> = _hideErrorState
     private var typeBenefit = false

     // Signals that the ICD codes should be regenerated
    private val _regenerateICD = MutableStateFlow(false)

    val regenerateICD : StateFlow<Boolean> = _regenerateICD

    /**
     * Result of recommendations.
     */
    private val _liveRecommendation = MutableLiveData<ResultRecommendation>()
    val liveRecommendation: LiveData<ResultRecommendation>
        get() = _liveRecommendation

    val latestRevisedVersion = MutableLiveData<Pair<Int, String>>()

    /**
     * Result of med approval.
     */
    private val _liveMedApprovalLiveData = MutableLiveData<ResultMedApproval>()
    val liveMedApprovalLiveData: LiveData<ResultMedApproval>
        get() = _liveMedApprovalLiveData

    private val _apiUiLiveData = MutableStateFlow<NonApiUiState>(NonApiUiState.Requested)
    val apiUiLiveData: StateFlow<NonApiUiState> = _apiUiLiveData

    private var pollingJob : Job? = null

    private val _livePaymentRequest = MutableLiveData<ResultPaymentRequest>()
    val livePaymentRequest: LiveData<ResultPaymentRequest>
        get() = _livePaymentRequest

    private val _getTreatmentNotes = MutableLiveData<TreatmentNotesRequest>()
    val getTreatmentNotes: LiveData<TreatmentNotesRequest>
        get() = _getTreatmentNotes

    private val _liveConsultationDetail = MutableLiveData<DoctorConsultationDetailResult>()
    val liveConsultationDetail: LiveData<DoctorConsultationDetailResult>
        get() = _liveConsultationDetail

    private val liveICDCodesDetails = MutableLiveData<ICDCodesResult>()

    private var _conversationPaymentResult = MutableLiveData<Result<List<ConsultationPaymentStatus>>>()

    private val _liveDocotorConsultationDetail = MutableLiveData<ConsultationModel>()
    val liveDocotorConsultationDetail: LiveData<ConsultationModel>
        get() = _liveDocotorConsultationDetail


    // Global state for which document type screen is selected
    private val _selectedDocumentScreenType = MutableStateFlow<DocumentScreenType>(DocumentScreenType.None)
    val selectedDocumentScreenType: StateFlow<DocumentScreenType> = _selectedDocumentScreenType

    private val _prescriptionImageUrl = MutableStateFlow("")
    val prescriptionImageUrl: StateFlow<String> = _prescriptionImageUrl

    private val _patientProfileEditState = MutableStateFlow(PatientProfileEditState.HIDDEN)
    val patientProfileEditState: StateFlow<PatientProfileEditState> = _patientProfileEditState

    private val _signedUrlData = MutableLiveData<Result<ChatMessage>>()

     private lateinit var sendErxSessionId: String

     private var lastHandledRecommendationResult: ResultRecommendation? = null

     // Queue of writes, run one after another on a background context
     private val repeatWrites by lazy {
         // The unlimited buffer means sending never suspends, and the single consumer runs writes
         // strictly in send order, one at a time. The consumer starts on first access and stops
         // when the channel is closed or the scope is cancelled.
         Channel<suspend () -> Unit>(Channel.UNLIMITED).also { channel ->
             scope.launch(contextProvider.io) {
                 for (write in channel) {
                     write()
                 }
             }
         }
     }

     private lateinit var rejectionReasonNoteAdvice: String
     val showMedicalInfo: MutableState<Boolean> = mutableStateOf(true)

     // Take-over result
     private val _takeOverResult = MutableLiveData<Either<UCError, Unit>>()
     val takeOverResult: LiveData<Either<UCError, Unit>> = _takeOverResult

     // Delete result
     private val _deleteResult = MutableLiveData<Either<UCError, Unit>>()
     val deleteResult: LiveData<Either<UCError, Unit>> = _deleteResult

     // Prescription card timeout handling

    /**
     * Whether the prescription card step has completed.
     */
    private val prescriptionCardStepDone: AtomicBoolean = AtomicBoolean(false)
    private val prescriptionCardTimeoutMs: Long = 0L
    private val _leaveScreenAfterPrescriptionFlow = MutableLiveData<Boolean>()
    val leaveScreenAfterPrescriptionFlow: LiveData<Boolean> =_leaveScreenAfterPrescriptionFlow
    private var prescriptionCardTimeoutJob: Job? = null

    private var isHmoUser : Boolean? = null
    private val shouldShowFab = MutableLiveData(false)

    /**
     * AIDA: Doctor referral generated: This is used to update doctor referral state from the service
     */

    private val _aidaGeneratedDoctorReferral = MutableLiveData<DoctorReferral>()
    val aidaGeneratedDoctorReferral: LiveData<DoctorReferral?>
        get() = _aidaGeneratedDoctorReferral

    /**
     * AI Explanation state - holds the current explanation status and content
     */
    private val _erxExplanationState = MutableStateFlow<ErxExplanationState?>(null)
    val erxExplanationState: StateFlow<ErxExplanationState?> = _erxExplanationState

    private val erxCachePrefs: SharedPreferences by lazy {
        // The preferences are opened only on the first cache access and are private to the app.
        context.getSharedPreferences("erx_explanation_cache", Context.MODE_PRIVATE)
    }
    // The cache is keyed per consultation, for example "erx_explanation_c1" for consultation c1.
    private val erxCacheKey = "erx_explanation_$consultationId"

    private val _liveDoctorTemplate = MutableLiveData<DoctorTemplate>()
    val liveDoctorTemplate: LiveData<DoctorTemplate>
        get() = _liveDoctorTemplate

    /**
     * Handles an error and updates the UI state.
     *
     * @return always true.
     */
    private fun handleUiError(e: UCError): Boolean {
        resetErrorState()
        // Code 10203 updates the non-API state instead of uiState, so uiState keeps whatever value
        // it had after the reset.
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
        // The result is fixed, so callers that treat it as "stop polling" always stop after an
        // error.
        return true
    }

    /**
     * Returns a copy with the default validity values.
     */
    private fun ErxValidityInfo.applyDefaultValidity(showTimer: Boolean): ErxValidityInfo {
        val default = ErxValidityInfo.defaultErxValidityInfo
        // The default validity always clears isNotExpiry, whatever the receiver held. Only
        // showTimer comes from the caller.
        val isNotExpiry = false
        val expiryTimeValue = default.expireTimeValue
        val expiryTimeUnit = default.expireTimeUnit
        val maxRedeemCount = default.maxRedeemCount
        return copy(
            expireTimeValue = expiryTimeValue,
            expireTimeUnit = expiryTimeUnit,
            maxRedeemCount = maxRedeemCount,
            isNotExpiry = isNotExpiry,
            showTimer = showTimer
        )
    }

    /**
     * Updates the UI state from the document status.
     *
     * @return true when polling can stop.
     */
    private fun handleAidaDocumentStatus(data: AidaDocumentDetail): Boolean {
        // Only CANCELLED and GENERATED are final. REQUESTED and any unknown status return false,
        // so the caller keeps polling.
        when (data.status) {
            "CANCELLED" -> {
            // A null profile-selection result gives the plain Cancelled state. Otherwise HMO users
            // get the referral variant, and everyone else, including an unknown HMO flag, gets the
            // eRx variant.
            _uiState.value = if(getNotesInfo().isProfileSelectedCorrect() == null){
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
                // A generated document that has a doctor note but no recommendations is shown as a
                // no-suitable-meds error, unless the user is HMO. A null isHmoUser counts as not
                // HMO here.
                if(data.consultationNotes.doctorNote != null && (data.consultationNotes.medicalRecommendation.isNullOrEmpty() && isHmoUser != true)){
                    _uiState.value = ApiUiState.NoSuitableMedsError(UCError())
                }
                // On GENERATED, the first referral is saved and published only if none has been
                // published yet. REQUESTED below saves and publishes it on every poll.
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

    private fun updateRepeatPrescriptionState(isEnabled: Boolean, isChecked: Boolean) {
        // Without held values, months and iterations both default to 6. Checked is forced to false
        // whenever the control is disabled.
        _repeatPrescriptionState.value = RepeatPrescriptionUiState(
            isEnabled,
            isEnabled && isChecked,
            heldMonths ?: 6,
            heldIter ?: 6
        )
    }

    private fun readErxExplanationCache(): ErxExplanationCache? {
        // A missing key and unparseable JSON both return null, because any parse exception is
        // swallowed.
        val json = erxCachePrefs.getString(erxCacheKey, null) ?: return null
        return try {
            Gson().fromJson(json, ErxExplanationCache::class.java)
        } catch (e: Exception) {
            null
        }
    }

    private fun handleCancelledState() {
        // A null profile-selection result leaves the state unchanged here, unlike the CANCELLED
        // branch in handleAidaDocumentStatus.
        if (getNotesInfo().isProfileSelectedCorrect() != null) {
            if (isHmoUser == true) {
                _apiUiLiveData.value = NonApiUiState.CancelledRefferal
                return
            }
            _apiUiLiveData.value = NonApiUiState.CancelledErx
        }
    }

    // Pending validity info wins over the stored one
    private fun resolveErxValidityInfo(id: String): ErxValidityInfo? {
        // ConcurrentHashMap cannot hold null values, so a missing entry falls through to the
        // stored validity info.
        return pendingInfo[id] ?: prescription.getErxValidityInfo(id)
    }

    private fun handleAirBenderStatus(it: AirBenderDocumentsStatus) {
        // A fresh UCError is used, so the response's error code only chooses the state and its
        // details are not carried along. Code 10018 has no case here and becomes the generic
        // error.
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

    private fun fetchDoctorNotesIfMissing(detail: ConsultationDetail?) {
        // A profile selection counts only when the result is exactly true; false and null are both
        // treated as missing. Notes load only when there is neither a selection nor a doctor note.
        val hasProfileSelection = getNotesInfo()?.isProfileSelectedCorrect() == true
        val hasDoctorNote = detail?.consultationNotes?.doctorNote != null
        if (!hasProfileSelection && !hasDoctorNote) {
            loadDoctorNotes("all")
        }
    }

    private fun handleAidaAssessmentStatus(assessment: AidaAssessmentDetail?) {
        val docInfo: DoctorProfileInfo = getDoctorProfileInfo()
        // The flag is true when any of the three profile switches is off, and in that case the
        // assessment is ignored entirely. Assessment handling runs only when AirBender Rx,
        // AirBender and AI document consent are all on.
        val airBenderEnabled = !docInfo.isAirBenderRxEnabled ||
            !docInfo.isAirBenderEnabled ||
            !docInfo.isAiDocumentGenerationConsent
        if (airBenderEnabled) return
        // A null assessment and statuses other than completed and terminated are ignored.
        when (assessment?.status) {
            "completed" -> loadDoctorNotes("all")
            "terminated" -> {
                shouldShowFab.value = false
            }
        }
    }

    private fun areMedicalRecommendationsEqual(
        local: List<MedicalRecommendation>,
        backend: List<MedicalRecommendation>
    ): Boolean {
        if (local.size != backend.size) return false
        // The comparison is positional, so the same items in a different order count as different.
        // The size check above is needed because zip stops at the shorter list, and a longer list
        // would otherwise match its prefix.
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

}
