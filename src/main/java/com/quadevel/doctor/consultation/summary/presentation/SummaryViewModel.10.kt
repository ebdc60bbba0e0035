package com.quadevel.doctor.consultation.summary.presentation

import android.app.Application
import androidx.lifecycle.LiveData
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.consultation.data.model.network.AidaDocumentDetail
import com.quadevel.doctor.consultation.data.model.network.PaymentRequest
import com.quadevel.doctor.consultation.summary.domain.TreatmentNotes
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.Recommendation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Log tag taken from the class's simple name and visible only in this file.
 */
private val TAG = SummaryViewModel::class.java.simpleName

class SummaryViewModel(
    private val releaseVisit: ChatReleaseVisit,
    private val egainChatData: EGainChatData?,
    private val consultationRevisionData: ConsultationRevisionData?,
    private val application: Application,
    private val opId: String?,
    private val iDispatcher: DispatcherProvider,
    private val icpPref: ICPPref,
    private val aidaTracker: AidaTracker,
) : BaseViewModel() {

    /**
     * Built on first access and then reused for every later read in this instance.
     */
    private val mUCError: UCError by lazy { UCError() }

    private var appointmentId: String = ""

    private var versionParameter: ConsultationSummaryConfig? = null

    /**
     * The summary opens on the treatment tab until this flow is changed.
     */
    private val _summaryDefaultTabSelection = MutableStateFlow(TAB_TREATMENT)

    private val _hasProfileChangeEnabled = MutableStateFlow(false)

    val hasProfileChangeEnabled: StateFlow<Boolean>
        get() = _hasProfileChangeEnabled

    private val _patientProfileEditState = MutableStateFlow(
        PatientProfileEditState()
    )

    val patientProfileEditState: StateFlow<PatientProfileEditState>
        get() = _patientProfileEditState

    /**
     * Nullable, so null stays distinct from an explicit false.
     */
    var isEgainRedirectionAllowed: Boolean? = null
    private var _uiState = MutableStateFlow<UiState>(UiState.Idle)

    /**
     * Read-only view of _uiState, starting at Idle.
     */
    val uiState: StateFlow<UiState> = _uiState

    private var _summary: SingleLiveEvent<ResultSummary> = SingleLiveEvent()

    val summary: LiveData<ResultSummary>
        get() = _summary

    private var _checkSoapAvailability: SingleLiveEvent<SoapAvailabilityCheckResult> =
        SingleLiveEvent()
    val checkSoapAvailability: LiveData<SoapAvailabilityCheckResult>
        get() = _checkSoapAvailability


    private var _treatmentNotes: SingleLiveEvent<TreatmentNotesRequest> = SingleLiveEvent()
    val treatmentNotes: LiveData<TreatmentNotesRequest>
        get() = _treatmentNotes


    private var _recommendation: SingleLiveEvent<ResultRecommendation> = SingleLiveEvent()
    val recommendation: LiveData<ResultRecommendation>
        get() = _recommendation

    private var _paymentRequest: SingleLiveEvent<ResultPaymentRequest> = SingleLiveEvent()
    val paymentRequest: LiveData<ResultPaymentRequest>
        get() = _paymentRequest

    private var _isMedicineAvailableForIssue: SingleLiveEvent<ResultMedApproval> = SingleLiveEvent()
    val isMedicineAvailableForIssue: LiveData<ResultMedApproval>
        get() = _isMedicineAvailableForIssue

    /**
     * Starts at Clear, not Idle, so a new observer first receives Clear.
     */
    private val _documentGenerationState: MutableStateFlow<NonApiUiState> =
        MutableStateFlow(NonApiUiState.Clear)
    val documentGenerationState: StateFlow<NonApiUiState>
        get() = _documentGenerationState

    var noConsentFound: Boolean = false

    private var _uiRequestPreScribeConfig: MutableStateFlow<UCError?> = MutableStateFlow(null)
    val uiRequestPreScribeConfig: StateFlow<UCError?>
        get() = _uiRequestPreScribeConfig

    private var _referralAssignUiState = MutableStateFlow<HCResult<Unit>>(HCResult.Idle)
    val referralAssignUiState: StateFlow<HCResult<Unit>>
        get() = _referralAssignUiState

    private var sendRecommendationModel = SendRecommendationModel()

    private var _isAiFeatureEnabled: MutableStateFlow<Boolean?> = MutableStateFlow(null)

    private var _isProfileEditEnabled: MutableStateFlow<Boolean?> = MutableStateFlow(null)

    val isProfileEditEnabled: MutableStateFlow<Boolean?>
        get() = _isProfileEditEnabled

    /**
     * Returns the flow's current value at the moment of reading. It is null until a value is set,
     * so callers must treat null apart from false.
     */
    val isAIFeatureEnabled: Boolean?
        get() = _isAiFeatureEnabled.value

    private var aidaDocumentDetails: AidaDocumentDetail? = null

    private var _checkMedicineApproval: MutableStateFlow<MedApproval?> = MutableStateFlow(null)
    val isMedicineDispenseAppropriate: StateFlow<MedApproval?>
        get() = _checkMedicineApproval

    private var _prescribeStatus: MutableStateFlow<PrescriptionStatus?> = MutableStateFlow(null)
    private val prescriptionStatus: StateFlow<PrescriptionStatus?>
        get() = _prescribeStatus

    private var _isPrescriptionIssuedFeatureEnabled: Boolean? = null


    /**
     * nonApi ui states, doesn't require api calling.
     */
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
            /**
             * Both fields are lateinit. Whoever creates this Error must assign type and ucError
             * before an observer reads them, or the read throws.
             */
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

    /**
     * With every default, this is the not-editing state with no field entered, which is what the
     * flow below starts from.
     */
    data class PatientProfileEditState(
        val isEditing: Boolean = false,
        val name: String? = null,
        val gender: String? = null,
        val age: String? = null,
        val weight: String? = null
    )

    class SendRecommendationModel {
        private var success: Boolean = false
        /**
         * Unset until assigned. equals, hashCode and toString all read it, and reading an unset
         * lateinit throws UninitializedPropertyAccessException.
         */
        private lateinit var type: RecommendationType

        /**
         * An identical instance matches at once. Otherwise two models match only when both success
         * and type agree.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SendRecommendationModel) return false
            if (success != other.success) return false
            return type == other.type
        }

        override fun hashCode(): Int {
            // Combines the same two fields that equals compares, so equal models always hash
            // equal. With success false, Boolean's hash is 1237, which gives 38347 plus the type's
            // hash.
            return success.hashCode() * 31 + type.hashCode()
        }

        override fun toString(): String {
            return "SendRecommendationModel(success=$success, type=$type)"
        }
    }
}
