package com.quadevel.doctor.consultation.summary.presentation

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import arrow.core.Either
import com.quadevel.androidcommons.action.ActionExecutorProtocol
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.data.model.ConsultationModel
import com.quadevel.doctor.consultation.data.model.network.AidaAssessmentDetail
import com.quadevel.doctor.consultation.data.model.network.AirBenderDocumentsStatus
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.ConsultationPaymentStatus
import com.quadevel.doctor.consultation.data.model.network.ConsultedPatientRequest
import com.quadevel.doctor.consultation.doctor.ConsultationEvent
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.consultation.summary.domain.SummaryRepository
import com.quadevel.doctor.consultation.util.ChatCommonActionTypes
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.Recommendation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

public class SummaryViewModel : BaseViewModel() {

    private var heldIter: Int? = null

    private var heldMonths: Int? = null

    private var repeatRecordId: String? = null

    private lateinit var summaryRepository: SummaryRepository

    private lateinit var consultationId : String

    private lateinit var uiState: StateFlow<ApiUiState>

    private lateinit var _conversationPaymentResult: MutableLiveData<Result<List<ConsultationPaymentStatus>>>

    /**
     * Profile of the patient  for edit details screen.
     */
    private lateinit var _patientProfileEditState: MutableStateFlow<PatientProfileEditState>

    private lateinit var deleteResult: LiveData<Either<UCError, Unit>>

    public fun getConsultationDetail() {
        Timber.d(
            "[DoctorDocumentJourney] " +
                "Screen: SummaryFragment | Caller: SummaryViewModel.getConsultationDetail"
        )
        scope.launch {
            when (val result = getSummaryRepository().getConsultationDetail()) {
                is Either.Left -> {
                    val error = result.value
                    Timber.e(
                        "[DoctorDocumentJourney] " +
                            "Screen: SummaryFragment | getConsultationDetail failed | " +
                            "error=${error.message}"
                    )
                    getLiveConsultationDetail().value = DoctorConsultationDetailResult.Error(error)
                }
                is Either.Right -> {
                    val consultationDetail = result.value
                    Timber.d(
                        "[DoctorDocumentJourney] " +
                            "Screen: SummaryFragment | getConsultationDetail succeeded | " +
                            "status=${consultationDetail.consultationCard?.consultationStatus} | " +
                            "type=${consultationDetail.consultation?.type}"
                    )

                    // The details are stored before the live data is set, so observers and the HMO
                    // and benefit checks below read this response, not the previous one.
                    setConsultationDetails(DoctorConsultationDetailResult.Detail(consultationDetail).getConsultationDetail())
                    Timber.d(
                        "[DoctorDocumentJourney] " +
                            "Screen: SummaryFragment | getConsultationDetail | Response $consultationDetail"
                    )
                    getLiveConsultationDetail().value = DoctorConsultationDetailResult.Detail(consultationDetail)
                    setIsHmoUser(getConsultationDetails()?.consultation?.attributes?.isHmo)
                    // A null list of adjustments counts as no benefit, so the flag is always set
                    // to false rather than left unchanged.
                    if(getConsultationDetails()?.consultation?.consultationAdjustments?.any { it.type == "benefit" } == true){
                        setTypeBenefit(true)
                    } else {
                        setTypeBenefit(false)
                    }
                }
            }

        }
    }

    public fun getTreatmentNotes(treatmentId: String?) {
        // A null id returns before Loading is set, so observers see no state change.
        if (treatmentId == null) {
            Timber.d("getTreatmentNotes(), treatmentId is null")
            return
        }
        scope.launch {
            getTreatmentNotesLive().value = TreatmentNotesRequest.Loading
            val result = getSummaryRepository().getTreatmentNotes(
                treatmentIdV4 = treatmentId,
                consultationId = getConsultationId()
            )
            when(result){
                is Either.Left -> {
                    val error = result.value
                    getTreatmentNotesLive().value = TreatmentNotesRequest.Error(error)
                }
                is Either.Right -> {
                   val treatmentNotes = result.value
                    getTreatmentNotesLive().value = TreatmentNotesRequest.Success(treatmentNotes)
                }
            }
        }
    }

    public fun requestRepeatRx(months: Int, iter: Int) {
        // Without a record id, nothing is stored or published, so the held months and iteration
        // keep their earlier values.
        val recordId = repeatRecordId ?: run {
            Timber.e("repeat-rx: no recordId")
            return
        }
        // The chosen months and iteration are stored before the pending info is published.
        heldMonths = months
        heldIter = iter
        val base = getErxValidityInfo(recordId)
        val withOverride = withIterValidity(base, months, iter)
        publishPendingInfo(recordId, withOverride)
        updateRepeatPrescriptionState(true, true)
    }

    public fun getConsultationEvents(): MutableLiveData<ConsultationEvent> {
        return summaryRepository.getConsultationEvents()
    }

    fun getUiState(): StateFlow<ApiUiState> = uiState

    fun onSavePatientProfileClicked() {
        // The state is captured before the coroutine starts, so edits made after the click are not
        // part of this request.
        val currentState = _patientProfileEditState.value
        scope.launch {
            val result = getSummaryRepository().updateConsultedPatient(
                getConsultationId(),
                ConsultedPatientRequest(
                    fullName = currentState.name,
                    sex = currentState.gender,
                    age = currentState.age?.toIntOrNull(),
                    weight = currentState.weight?.toIntOrNull()
                )
            )
            when (result) {
                is Either.Left -> {
                    Timber.e("[WrongProfile] updateConsultedPatient failed | error=${result.value.message}")
                }
                is Either.Right -> {
                    // The edit state is reset only on success. On failure it is kept and only
                    // logged, and nothing is shown to the observers.
                    _patientProfileEditState.value = PatientProfileEditState()
                    // The detail is fetched again so the summary shows the saved profile.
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
        // A null response, null status or unlisted status does nothing.
        when (statusResponse?.status) {
            "GENERATED" -> fetchDoctorNotesIfMissing(consultationDetail)
            "CANCELLED" -> showCancelledState()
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
        // Loading is set synchronously before the coroutine starts, so observers see it even if
        // the request fails at once.
        _conversationPaymentResult.value = Result.newLoading()
        scope.launch {
            val result = getSummaryRepository().getConversationPaymentStatus(conversationId)
            when (result) {
                is Either.Left -> {
                    _conversationPaymentResult.value = Result.newError(result.value)
                }

                is Either.Right -> {
                    // Each network item is converted to its domain model. An empty response still
                    // yields Success with an empty list.
                    val consultationPaymentList = mutableListOf<ConsultationPaymentStatus>()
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
        scope.launch {
            val result = getSummaryRepository().regenerateErx(possibleDiagnosis)
            // The state is set to Idle before the result is mapped, so a success with an unlisted
            // status leaves the UI at Idle rather than at the previous state.
            getApiUiState().value = NonApiUiState.Idle
            when (result) {
                is Either.Right -> {
                    val regenDoc = result.value

                    when (regenDoc.status) {
                        "GENERATED" -> getApiUiState().value = NonApiUiState.Generated(
                            content = regenDoc
                        )

                        "CANCELLED" -> getApiUiState().value = NonApiUiState.Cancelled
                        "REQUESTED" -> getApiUiState().value = NonApiUiState.Requested
                        "PARTIALLY_GENERATED" -> getApiUiState().value =
                            NonApiUiState.PartiallyGenerated(
                                content = regenDoc
                            )
                        else -> Unit
                    }
                }

                is Either.Left -> {
                    val error = result.value
                    // Code "10203" maps to Requested, the same state as a successful REQUESTED
                    // response, not to an error. Any code not listed falls back to a generic Error
                    // that carries the original error.
                    getApiUiState().value = when (error.code) {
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
        val bundle = Bundle()
        // If consultationId has not been initialised, reading it throws before any action runs.
        bundle.putString("consultation_id", consultationId)
        // If no action executor is configured, the call is skipped and neither callback runs.
        DoctorConsultationConfig.requireInstance().actionExecutorProtocol?.executeAsync(
            ChatCommonActionTypes.GET_CONSULTATION_DETAIL, bundle,
            object : ActionExecutorProtocol.Callback<ConsultationModel, Any> {
                override fun onSuccess(
                    result: ConsultationModel
                ) {
                    // postValue is used because it may be called from any thread, unlike setting
                    // value directly.
                    getLiveDoctorConsultationDetail().postValue(result)
                }

                override fun onError(
                    error: Any
                ) {
                    // The error is only logged, and the detail live data keeps its last value.
                    Timber.d(" onError getting ACTION_GET_CONSULTATION_DETAIL")
                }
            }
        )
    }

    public fun getLabTestReferralRecommendation(): MutableLiveData<Recommendation>? {
        // The recommendation is looked up by the current consultation id and the lab test referral
        // type.
        return getRecommendationLiveData(consultationId, RecommendationType.LAB_TEST_REFERRAL)
    }
}
