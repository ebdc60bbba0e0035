package com.quadevel.doctor.consultation.summary.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import arrow.core.Either
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.DoctorTemplateRepository
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.Category
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.usecase.UCGetTemplateCategories
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.consultation.doctor.ICDCodesResult
import com.quadevel.doctor.consultation.summary.domain.SummaryRepository
import com.quadevel.doctor.consultation.summary.model.DocumentGenerationState
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import timber.log.Timber

class SummaryViewModel(
    val consultationId: String,
    val summaryRepository: SummaryRepository,
    private val prescription: PrescriptionWrapper,
    private val mPrescriptionRepository: PrescriptionRepository?,
    private val mDoctorTemplateRepository: DoctorTemplateRepository
) : BaseViewModel() {

    private val _liveRecommendation = MutableLiveData<ResultRecommendation>()
    private val _uiState = MutableStateFlow<ApiUiState>(ApiUiState.Initial)
    private val _apiUiLiveData = MutableStateFlow<NonApiUiState>(NonApiUiState.Initial)
    /**
     * Generation starts in the partial state rather than an idle one, so collectors first see
     * generation in progress.
     */
    private val _generationState = MutableStateFlow<DocumentGenerationState>(DocumentGenerationState.PartialGenerating)
    private val _erxExplanationState = MutableStateFlow<ErxExplanationState>(ErxExplanationState.Initial)
    private var isDoctorNotedCompletedForAida: Boolean = false

    val generationState: StateFlow<DocumentGenerationState> = _generationState

    val erxExplanationState: StateFlow<ErxExplanationState> = _erxExplanationState

    private val getTreatmentNotes: LiveData<TreatmentNotesRequest> = MutableLiveData()
    private val liveICDCodesDetails = MutableLiveData<ICDCodesResult>()
    private val aidaGeneratedDoctorReferral: LiveData<DoctorReferral> = MutableLiveData()
    private val prescriptionCardStepDone = AtomicBoolean()

    fun isDoctorNotedCompletedForAida(): Boolean {
        return isDoctorNotedCompletedForAida
    }

    /**
     * Both flow flags are volatile because they can be read from threads other than the one that
     * writes them, as the ErxFlow log lines do.
     */
    @Volatile
    private var isPrescriptionFlowInProgress: Boolean = false

    @Volatile
    private var hasPrescriptionFlowStarted: Boolean = false

    private var consultationDetails: ConsultationDetail? = null

    fun getNotesInfo(): NotesInfo {
        return prescription.getNotesInfo(consultationId)
    }

    fun requestTakeOver(consultationId: String) {
        getCoroutineScope().launch {
            takeOverResult.value = summaryRepository.requestTakeOver(consultationId)
        }
    }
    fun getDoctorNotesRecommendation(): MutableLiveData<Recommendation>?{
        return  getRecommendationLiveData(consultationId, RecommendationType.DOCTOR_NOTES)
    }

    fun getDoctorReferralRecommendation(): MutableLiveData<Recommendation>?{
        return  getRecommendationLiveData(consultationId, RecommendationType.DOCTOR_REFERRAL)
    }

    fun getFollowUpRecommendation(): MutableLiveData<Recommendation>?{
        return  getRecommendationLiveData(consultationId, RecommendationType.FOLLOW_UP)
    }

    fun getHealthAssessmentRecommendation(): MutableLiveData<Recommendation>?{
        return  getRecommendationLiveData(consultationId, RecommendationType.HEALTH_ASSESSMENT)

    }

    fun showDocsByYouState(){
        // Both UI state flows switch together so API and non-API observers show the same screen.
        _apiUiLiveData.value = NonApiUiState.DocsByYouState
        _uiState.value = ApiUiState.DocsByYouState
    }

    fun fetchTemplateCategories() {
        // The callback may run off the main thread, so results are posted rather than set.
        mDoctorTemplateRepository.getTemplateCategories(object : DoctorTemplateRepository.TemplatesRepositoryCallback<List<Category>> {
            override fun onError(error: UCError) {
                liveDoctorTemplate.postValue(DoctorTemplate.Error(error = error))
            }

            override fun onSuccess(response: List<Category>) {
                val result = UCGetTemplateCategories.ResponseValue(response).response
                liveDoctorTemplate.postValue(DoctorTemplate.Success(result.toList()))
            }
        })
    }

    fun hasAiConsent(): Boolean {
        // Returns false when there is no prescription repository, no doctor for this consultation,
        // or aiConsent is null.
        return mPrescriptionRepository?.getDoctorById(consultationId)?.aiConsent ?: false
    }

    fun saveNotesInfo(consultationId: String, notesInfo: NotesInfo) {
        mPrescriptionRepository?.saveNotesInfo(consultationId, notesInfo)
    }

    fun savePrescriptionInfo(recordId: String, prescriptionList: List<PrescriptionInfo>, dcConsultationParentCategory: String) {
        prescriptionUseCase?.submitPrescription(
                recordId,
                prescriptionList,
                dcConsultationParentCategory
        )
    }

    val erxExplanationLimit: Int
        get() = DoctorConsultationConfig.requireInstance()?.erxExplanationConfig?.limit ?: 1
    /**
     * Exact, case-sensitive match on the consultation type.
     */
    fun isPdErxConsultation(type: String) = type == "pd_erx_consultation"

    fun saveRecommendedTemplates(consultationId: String, templates: List<RecommendedTemplate>) {
        prescriptionUseCase?.saveRecommendedTemplates(consultationId, templates)
    }

    /**
     * Ready only when a primary diagnosis is set, symptoms are not null or blank, and the notes
     * are not marked as left by back press.
     */
    fun isSummaryReady(): Boolean {
        return getNotesInfo().icdDiagnosis.primaryDiagnosis != null
                && !getNotesInfo().symptoms.isNullOrBlank()
                && !getNotesInfo().isBackPressed
    }

    fun loadRecommendation(type: RecommendationType) {
        val repositoryRecommendation = summaryRepository.getRecommendation(consultationId, type)
        _liveRecommendation.postValue(ResultRecommendation
                .Success(type, repositoryRecommendation, true))
    }

    fun hasDoctorReferral(): Boolean {
        // A referral saved in the consultation notes, or one generated by AIDA
        val doctorReferral = consultationDetails?.Consultation()?.consultationNotes?.doctorReferral
        // && binds tighter than ||, so this is (saved referral present and not empty) or an AIDA
        // referral present; a null consultationDetails falls through to the AIDA check.
        return doctorReferral != null && !doctorReferral.isEmpty()
                || aidaGeneratedDoctorReferral.value != null
    }

    fun hasProfileSelected(): Boolean {
        return getNotesInfo().isProfileSelectedCorrect != null
    }

    /**
     * The same liveICDCodesDetails instance is returned on every call, and only successes are
     * posted to it; failures go to liveConsultationDetail as a detail error.
     */
    fun getIcdCodesDetails(icdExternalIds: List<String>) : LiveData<ICDCodesResult> {
        getCoroutineScope().launch {
            when (val codeDetails = summaryRepository.getICDCodesDetails(icdExternalIds)) {
                is Either.Right -> liveICDCodesDetails.postValue(
                    ICDCodesResult.ICDCodeResults(codeDetails.b))

                is Either.Left -> liveConsultationDetail.postValue(
                    DoctorConsultationDetailResult.Error(codeDetails.a))
            }
        }
        return liveICDCodesDetails
    }

    fun isCompleted(status: String?): Boolean {
        // Only the exact lowercase status "completed" counts; null returns false.
        return status == "completed"
    }

    fun getTreatmentNotesRequest(): LiveData<TreatmentNotesRequest> {
        return getTreatmentNotes
    }

    fun isFlagSet(value: String?) : Boolean {
        // Only the exact string "1" counts as set; null and empty return false.
        return !(value.isNullOrEmpty()) && value.equals("1", true)
    }

    fun sendPvtPracticePaymentRequest(type: RecommendationType) {
        getCoroutineScope().launch {
            liveNewPrescriptionPaymentRequest.postValue(ResultPaymentRequest.Loading)
            val recommendation = summaryRepository.getRecommendation(consultationId, type)
            // A failed payment request is posted to liveRecommendation as an error for this type,
            // while Loading and Success go to liveNewPrescriptionPaymentRequest.
            when (val paymentRequest = summaryRepository.sendPaymentRequest(consultationId, type, recommendation)) {
                is Either.Right -> liveNewPrescriptionPaymentRequest.postValue(ResultPaymentRequest
                    .Success(type, recommendation, paymentRequest.b))
                is Either.Left -> liveRecommendation.postValue(ResultRecommendation
                    .Error(type, paymentRequest.a))
            }
        }
    }

    fun sendMedicineApproval(consultationId: String, reason: String?, lisOfId: List<String>?) {
        getCoroutineScope().launch {
            // Loading is posted before the request so observers can show progress while it runs.
            liveMedApprovalData.postValue(ResultMedApproval.Loading)
            Timber.d("Approval Key Started");
            when (val medicineReview = summaryRepository.sendMedicineApproval(consultationId, reason, true, lisOfId)) {
                is Either.Right -> {
                    var data: Boolean = medicineReview.b
                    Timber.d("AIDA PD: Review API Success");
                    liveMedApprovalData.postValue(ResultMedApproval.Success(data))
                }
                is Either.Left -> liveMedApprovalData.postValue(ResultMedApproval
                    .Error(medicineReview.a))
            }
        }
    }

    /**
     * Every new start marks the flow as started and in progress and clears the card step, so a
     * second start repeats the card step.
     */
    fun startErxFlow() {
        Timber.d("[ErxFlow] cid=$consultationId | flow begin (wasInProgress=$isPrescriptionFlowInProgress, wasStarted=$hasPrescriptionFlowStarted)")
        hasPrescriptionFlowStarted = true
        isPrescriptionFlowInProgress = true
        prescriptionCardStepDone.set(false)
    }

    /**
     * startErxFlow resets prescriptionCardStepDone to false, so marking the card step done has to
     * come after that call, or the resume would start again from the card step.
     */
    fun resumeErxFlow() {
        Timber.i("[ErxFlow] cid=$consultationId | resume: eRx on record but consultation still started, running complete -> close")
        startErxFlow()
        prescriptionCardStepDone.set(true)
        observeConsultationDetail { approved -> dispatchResumeFlow(approved) }
    }
}
