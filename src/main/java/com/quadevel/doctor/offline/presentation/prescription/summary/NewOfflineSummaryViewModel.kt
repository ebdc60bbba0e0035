/*
 * Backs the offline consultation summary screen: it reads and edits per-type recommendations held
 * by the summary repository, sends a chosen recommendation and reports progress through
 * recommendationResult. It also loads ICD codes, the patient's closed consultation history and the
 * consultation detail. Sending a prescription opens a nias session whose id is kept in
 * sendErxSessionId and handed back to nias once the send result arrives. Consultation detail and
 * ICD-code failures share one LiveData, so observers of consultationDetailResult can receive
 * errors from either call.
 */
package com.quadevel.doctor.offline.presentation.prescription.summary

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import arrow.core.Either
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.CoroutineContextProvider
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.doctor.consultation.Injection
import com.quadevel.doctor.consultation.analytics.NiasWrapper
import com.quadevel.doctor.consultation.doctor.ConsultationEvent
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.consultation.doctor.ICDCodesResult
import com.quadevel.doctor.consultation.summary.domain.RecommendationParams
import com.quadevel.doctor.consultation.summary.domain.SummaryRepository
import com.quadevel.doctor.consultation.summary.presentation.PrescriptionWrapper
import com.quadevel.doctor.consultation.transporter.TransporterLogger
import com.quadevel.doctor.consultationHistory.domain.IConsultationHistoryRepository
import com.quadevel.doctor.consultationHistory.domain.model.PatientConsultationSearch
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.doctor.app.DoctorApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Each collaborator defaults to an instance from an Injection provider or a shared instance, and a
 * caller can pass a substitute instead.
 */
class NewOfflineSummaryViewModel(
    val consultationId: String,
    var summaryRepository: SummaryRepository = Injection.provideSummaryRepository(consultationId),
    private val nias: NiasWrapper = NiasWrapper.getOrCreateInstance(),
    private val prescription: PrescriptionWrapper = PrescriptionWrapper(),
    var consultationRepository: IConsultationHistoryRepository = com.quadevel.doctor.Injection.provideConsultationHistoryRepository(),
    private val contextProvider: CoroutineContextProvider = AppCoroutineContextProvider
) : BaseViewModel(contextProvider) {

    /**
     * Holds the id returned by nias.startSession for the current prescription send. It stays empty
     * until the first prescription send and is overwritten by each later one.
     */
    private var sendErxSessionId = ""
    /**
     * A send moves through Loading first and then either Error or Success.
     */
    sealed class ResultRecommendation {
        object Loading : ResultRecommendation()
        /**
         * Because type is private, observers of an Error can read only the UCError and cannot tell
         * which recommendation type failed.
         */
        class Error(private val type: RecommendationType, val error: UCError) : ResultRecommendation()
        /**
         * A Success only means the repository returned Right, and isSuccess carries that Boolean,
         * so it can still be false. The recommendation is the value read before the send and may
         * be null.
         */
        class Success(val recommendationType: RecommendationType, val recommendation: Recommendation?, val isSuccess: Boolean) :
            ResultRecommendation()
    }

    private val _liveRecommendation = MutableLiveData<ResultRecommendation>()
    private val liveRecommendation: LiveData<ResultRecommendation> = _liveRecommendation

    private val _liveConsultationDetail = MutableLiveData<DoctorConsultationDetailResult>()
    private val liveConsultationDetail: LiveData<DoctorConsultationDetailResult> = _liveConsultationDetail

    data class SendRecommendationModel(var succes: Boolean, var type: RecommendationType)

    val consultationDetailResult: LiveData<DoctorConsultationDetailResult> get() = liveConsultationDetail

    val recommendationResult: LiveData<ResultRecommendation> get() = liveRecommendation

    fun getNiasWrapper(): NiasWrapper = nias

    /**
     * Only PRESCRIPTION sends return the session id to nias. Any exception is logged and
     * swallowed, so the result that follows this call is still posted.
     */
    private fun trackSendErxSessionEnd(type: RecommendationType) {
        try {
            if (type == RecommendationType.PRESCRIPTION) {
                nias.setSessionId(sendErxSessionId)
            }
        } catch (e: Exception) {
            Timber.e("Error on trackSendErxSessionEnd")
        }
    }

    // Consultation types included when searching the patient's consultation history
    private fun buildConsultationTypeFilter(): String {
        // A HashSet does not keep insertion order, so the order of the joined string can vary. The
        // first two entries already contain commas, so the result holds six comma-separated
        // tokens, with pd_erx_consultation appearing twice.
        val consultationTypeSet: MutableSet<String> = HashSet()
        consultationTypeSet.add("offline,pd_erx_consultation")
        consultationTypeSet.add("online,pd_erx_consultation")
        consultationTypeSet.add("digital_clinic")
        consultationTypeSet.add("digital_clinic_extended")
        return TextUtils.join(",", consultationTypeSet)
    }

    /**
     * Each read asks the repository again, and each of these getters may return null.
     */
    val labReferralRecommendation: MutableLiveData<Recommendation>?
        get() = summaryRepository.getRecommendationLiveData(consultationId, RecommendationType.LAB_TEST_REFERRAL)

    val followUpRecommendation: MutableLiveData<Recommendation>?
        get() = summaryRepository.getRecommendationLiveData(consultationId, RecommendationType.FOLLOW_UP)

    val prescriptionRecommendation: MutableLiveData<Recommendation>?
        get() = summaryRepository.getRecommendationLiveData(consultationId, RecommendationType.PRESCRIPTION)

    val doctorNotesRecommendation: MutableLiveData<Recommendation>?
        get() = summaryRepository.getRecommendationLiveData(consultationId, RecommendationType.DOCTOR_NOTES)

    val doctorReferralRecommendation: MutableLiveData<Recommendation>?
        get() = summaryRepository.getRecommendationLiveData(consultationId, RecommendationType.DOCTOR_REFERRAL)

    val consultationEvents: MutableLiveData<ConsultationEvent>?
        get() = summaryRepository.getConsultationEvents()

    /**
     * Returns a new LiveData on every call, filled asynchronously. On Left the error goes to
     * consultationDetailResult instead, and the returned LiveData never receives a value.
     */
    fun fetchIcdCodes(icdExternalIds: List<String>): MutableLiveData<ICDCodesResult> {
        val data: MutableLiveData<ICDCodesResult> = MutableLiveData<ICDCodesResult>()
        viewModelScope.launch {
            when (val result = summaryRepository.fetchDiagnosisCodes(icdExternalIds)) {
                is Either.Left -> {
                    _liveConsultationDetail.value = DoctorConsultationDetailResult.Error(result.value)
                }
                is Either.Right -> {
                    data.value = ICDCodesResult.ICDCodeResults(result.value)
                }
            }
        }
        return data
    }

    /**
     * Requests page 1 of the patient's closed consultations in descending order, limited to the
     * type filter. Each call returns its own LiveData, which receives exactly one error or
     * success.
     */
    fun fetchPatientHistory(patientId: String): MutableLiveData<Result<PatientConsultationSearch>> {
        val data: MutableLiveData<Result<PatientConsultationSearch>> = MutableLiveData()
        viewModelScope.launch {
            when (val result = consultationRepository.fetchConsultationsAsync("closed", 1, "desc", buildConsultationTypeFilter(), patientId)
            ) {
                is Either.Left -> {
                    data.value = Result.newError(result.value)
                }
                is Either.Right -> {
                    data.value = Result.newSuccess(result.value)
                }
            }
        }
        return data
    }

    fun sendRecommendation(
        type: RecommendationType,
        isMiniConsultation: Boolean
    ) {
        // The send runs in these steps: post Loading, start a nias session for prescriptions, read
        // the stored recommendation, send it, end tracking, post the result, then log it.
        viewModelScope.launch {
            _liveRecommendation.value = ResultRecommendation.Loading
            if (type == RecommendationType.PRESCRIPTION) {
                sendErxSessionId =
                    nias.startSession("ei_eprep")
            }

            // The recommendation is read before sending, so the Success result carries the same
            // object that was passed to the repository.
            val recommendation = summaryRepository.getRecommendation(
                consultationId = consultationId,
                type = type
            )
            // The last two arguments are always null and false from this screen.
            when (val result = summaryRepository.sendRecommendation(
                consultationId, type, recommendation, isMiniConsultation, null, false
            )
            ) {
                is Either.Left -> {
                    // Tracking ends before the Error is posted, so the session id is handed back
                    // even though the send failed.
                    trackSendErxSessionEnd(type)
                    _liveRecommendation.value = ResultRecommendation.Error(type, result.value)
                    // The transport log labels every entry "offline" and adds the UCError message
                    // to the failure text.
                    TransporterLogger.getInstance().logRecommendation(
                        "summary medicine",
                        consultationId,
                        "offline",
                        type,
                        "send notes failed ${result.value.message}"
                    )
                }
                is Either.Right -> {
                    val succes = result.value
                    trackSendErxSessionEnd(type)
                    // Posts the Success even when succes is false; observers must check isSuccess.
                    _liveRecommendation.value = ResultRecommendation.Success(type, recommendation, succes)
                    TransporterLogger.getInstance().logRecommendation(
                        "summary medicine",
                        consultationId,
                        "offline",
                        type,
                        "send notes success"
                    )
                }
            }
        }
    }

    /**
     * Read from PrescriptionWrapper on every access rather than cached.
     */
    val savedNotesInfo: NotesInfo
        get() = prescription.getNotesInfo(consultationId)

    /**
     * Delegates to saveRecommendation with the arguments reordered.
     */
    fun addRecommendation(type: RecommendationType, primaryDiagnosisCode: String, primaryDiagnosisName: String) {
        saveRecommendation(primaryDiagnosisCode, primaryDiagnosisName, type)
    }

    /**
     * Builds the same fixed RecommendationParams as saveRecommendation but calls
     * updateRecommendation instead of publishRecommendation. Only the type, diagnosis code and
     * diagnosis name vary.
     */
    fun editRecommendation(
        recommendationType: RecommendationType,
        primaryDiagnosisCode: String,
        primaryDiagnosisName: String
    ) {
        summaryRepository.updateRecommendation(
            consultationId = consultationId,
            params = RecommendationParams(
                recommendationType,
                primaryDiagnosisCode,
                false,
                "",
                primaryDiagnosisName,
                null,
                null,
                null
            )
        )
    }

    fun saveRecommendation(
        primaryDiagnosisCode: String,
        primaryDiagnosisName: String,
        type: RecommendationType
    ) {
        // Apart from type, diagnosis code and diagnosis name, every field is fixed at false, an
        // empty string or null.
        summaryRepository.publishRecommendation(
            consultationId = consultationId,
            params = RecommendationParams(
                type,
                primaryDiagnosisCode,
                false,
                "",
                primaryDiagnosisName,
                null,
                null,
                null
            )
        )
    }

    /**
     * Deletes the lab referral rows for this consultation on the IO dispatcher without going
     * through summaryRepository. No result is posted, so callers cannot observe when the delete
     * has finished.
     */
    fun clearLabTestReferral() {
        viewModelScope.launch(Dispatchers.IO) {
            com.quadevel.eprescription.Injection.provideLabReferralDao(DoctorApp.getAppContext())
                .deleteByConsultationId(consultationId)
        }
    }

    fun deleteRecommendation(type: RecommendationType) {
        // Clears only the repository's copy; lab referral rows stay until clearLabTestReferral
        // runs.
        summaryRepository.clearRecommendation(consultationId, type)
    }

    fun openRecommendation(
        recommendationType: RecommendationType,
        bundle: Bundle
    ) {
        // The issued document opens in the doctor's view, as the online summary opens it.
        bundle.putBoolean("isDoctorApp", true)
        // The caller's bundle is changed in place and keeps the isDoctorApp flag after this call.
        summaryRepository.openRecommendation(consultationId, recommendationType, bundle)
    }

    /**
     * Posts Detail on Right or Error on Left to the same LiveData that fetchIcdCodes uses for its
     * failures.
     */
    fun fetchConsultationDetail() {
        viewModelScope.launch {
            when (val result = summaryRepository.fetchConsultationDetail()) {
                is Either.Left -> {
                    _liveConsultationDetail.value = DoctorConsultationDetailResult.Error(result.value)
                }
                is Either.Right -> {
                    _liveConsultationDetail.value = DoctorConsultationDetailResult.Detail(result.value)
                }
            }
        }
    }
}
