/*
 * Backs a doctor-notes compose screen. It keeps symptoms, diagnosis text, ICD primary and
 * secondary codes, advice, the patient-profile answer, DC question answers and chat media as
 * flows, and stores them through UCAddEditNotes under the key mId. A normal session runs
 * setConsultationId, then fetchConsultation, which picks the newest server notes, decides the
 * revise flow and calls loadNotesInfo to fill the flows. After that, every setter marks edited
 * fields, updates its flow and recomputes the save button, and saveNotes rebuilds a fresh
 * NotesInfo from the flows plus class state and stores it. AIDA drafts come from
 * requestAidaGeneratedContent: the returned requestId starts startAidaPolling and
 * startAIDASaveTimer, which call setNotesContent every second until applyAidaProfile takes a
 * draft, the request is cancelled or 120 s pass. Nearly every read and write uses mId ("" when
 * null), so it must be set before the screen saves anything.
 */
package com.quadevel.eprescription.presentation.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.consulthistory.domain.UrlSigningUseCase
import com.quadevel.eprescription.data.source.remote.AidaGeneratedContentReqBody
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.data.source.remote.ICDUtils
import com.quadevel.eprescription.data.source.remote.model.MultiGetDocumentData
import com.quadevel.eprescription.domain.model.AidaContentRequested
import com.quadevel.eprescription.domain.model.AidaDoctorNotesInfo
import com.quadevel.eprescription.domain.model.AidaRequestStatus
import com.quadevel.eprescription.domain.model.BenefitAdjustment
import com.quadevel.eprescription.domain.model.ButtonClick
import com.quadevel.eprescription.domain.model.Consultation
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.domain.model.GeneratedByAida
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import com.quadevel.eprescription.domain.usecase.UCAddEditNotes
import com.quadevel.eprescription.domain.usecase.UCAddEditRestLetter
import com.quadevel.eprescription.model.DoctorNotesDCQuestions
import com.quadevel.eprescription.model.QuestionAnswerFormat
import com.quadevel.eprescription.model.SubCategory
import com.quadevel.eprescription.network.model.AidaDoctorNotes
import com.quadevel.eprescription.network.model.ImageModel
import com.quadevel.eprescription.data.source.remote.model.ApiChatAttachments
import com.quadevel.eprescription.network.model.NotesData
import com.quadevel.eprescription.presentation.compose.DocumentMediaFetchStatus
import com.quadevel.eprescription.presentation.compose.PatientMediaFetchStatus
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import com.quadevel.eprescription.util.Utils
import com.quadevel.eprescription.util.countWords
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import java.util.Timer
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Backend external id of the fallback primary diagnosis. applyFallbackDiagnosisIfNeeded uses it
 * only when the mini-consultation config gives no diagnosisCodeBackend, stores it as
 * primaryDiagnosisCodeBackend and passes it to getICDCodesDetails to be resolved.
 */
@Suppress("ktlint:standard:property-naming")
private const val FALLBACK_DIAGNOSIS_EXTERNAL_ID = "f3d650dd-a1d2-4ab3-970a-c7e71dd06080"

/**
 * Display code written into NotesInfo.diagnosis by the fallback when the config has no
 * diagnosisCode of its own.
 */
@Suppress("ktlint:standard:property-naming")
private const val FALLBACK_DIAGNOSIS_CODE = "Z71"

/**
 * Symptom text written by the fallback when the config has no symptomText; it replaces whatever
 * symptoms the notes held.
 */
@Suppress("ktlint:standard:property-naming")
private const val FALLBACK_SYMPTOM_TEXT = "konsultasi obat"

/**
 * One of the two aidaSubStatus values that make a pd_erx_consultation eligible for the fallback
 * diagnosis.
 */
@Suppress("ktlint:standard:property-naming")
private const val AIDA_SPECIAL_CONDITION = "special_condition"

/**
 * The other aidaSubStatus value accepted by applyFallbackDiagnosisIfNeeded.
 */
@Suppress("ktlint:standard:property-naming")
private const val AIDA_SUBSTATUS_TAKEN_OVER = "taken_over"

/**
 * Every dependency call goes through ?. or ?.let, so a null use case or repository turns the
 * operations that need it into silent no-ops. For example, isGeneratedByAida then returns false
 * and saveNotes stores nothing.
 */
class NotesComposableViewModel(
    private var mUCAddEditNotes: UCAddEditNotes?,
    private var mUCAddEditRest: UCAddEditRestLetter?,
    private var prescriptionRepository: PrescriptionRepository?,
    private var prescriptionConfig: PrescriptionConfig,
    private val useCaseHandler: UseCaseHandler,
    private val ucSignUrl: UrlSigningUseCase?,
    private val applicationContext: Context,
) : BaseViewModel(
    AppCoroutineContextProvider,
) {
    private var aidaSaveTimer: Timer? = null
    /**
     * Job of the current startAIDASaveTimer loop. Starting a new timer cancels the old one first,
     * and applyAidaProfile cancels it once a draft has been applied.
     */
    private var aidaSaveTimerJob: Job? = null
    /**
     * In-memory notes being edited. loadNotesInfoState sets it to the stored copy,
     * saveDiagnosisInfo creates an empty one when it is null, and saveNotes replaces it with each
     * newly built NotesInfo.
     */
    private var mNotesInfo: NotesInfo? = null
    /**
     * Primary ICD code shown on screen. updateSaveButtonState and isNotesUnchanged read it, while
     * the primaryDiagnosisCode field holds the value that actually gets saved.
     */
    private val _statePrimaryDiagnosisCode =
        MutableStateFlow<DiagnosisCode?>(null)
    private val statePrimaryDiagnosisCode: StateFlow<DiagnosisCode?> = _statePrimaryDiagnosisCode
        .asStateFlow()
    /**
     * Human-readable text of the primary code. updateDiagnosisFromLocal sets it about one second
     * after the code is placed.
     */
    private val _statePrimaryDiagnosisDescription =
        MutableStateFlow<String?>(null)
    private val statePrimaryDiagnosisDescription: StateFlow<String?> =
        _statePrimaryDiagnosisDescription
            .asStateFlow()
    private val _stateSecondaryDiagnosisDescription =
        MutableStateFlow<String?>(null)
    private val stateSecondaryDiagnosisDescription: StateFlow<String?> =
        _stateSecondaryDiagnosisDescription
            .asStateFlow()
    /**
     * Secondary ICD codes shown on screen. addSecondaryDiagnosis and removeSecondaryDiagnosis copy
     * each change into the secondaryDiagnosisCodes ArrayList that saving uses.
     */
    private val _stateSecondaryDiagnosisCodes =
        MutableStateFlow<List<DiagnosisCode>>(
            emptyList(),
        )
    private val stateSecondaryDiagnosisCodes: StateFlow<List<DiagnosisCode>> =
        _stateSecondaryDiagnosisCodes
            .asStateFlow()
    /**
     * Written only by updateSaveButtonState, so any input that should affect the button must call
     * that method after changing its flow.
     */
    private val _isSaveButtonEnabled = MutableStateFlow(false)
    private val isSaveButtonEnabled: StateFlow<Boolean> = _isSaveButtonEnabled.asStateFlow()
    /**
     * DC questions shown on screen. selectDcOption and selectAdviceOption replace it with copies,
     * then point doctorNotesDCQuestions at the same value.
     */
    private val _dcQuestions =
        MutableStateFlow(
            SubCategory(),
        )
    private val dcQuestions = _dcQuestions.asStateFlow()

    /**
     * Height for the advice text field. It stays 0 until updateAdviceHeight reads the config,
     * which defaults to 208.
     */
    private val _adviceHeight = MutableStateFlow(0)
    private val adviceHeight = _adviceHeight.asStateFlow()
    /**
     * True once fetchConsultation finds a server notes version carrying newNotesInfo, and false
     * again only after resetReviseState. It changes how loadNotesInfo loads codes, makes a revise
     * reason mandatory and enables the unchanged-notes check.
     */
    private val isReviseFlow = MutableStateFlow(false)
    private var error: UCError? = null
    /**
     * Cached by addDoctorAttributes. Tracking code reads its aiConsent and treats a null doctor as
     * no consent.
     */
    private var doctor: Doctor? = null
    /**
     * Primary code that saveNotes and saveDiagnosisInfo persist. It is set by
     * setPrimaryDiagnosisCode, savePrimaryDiagnosis and updateDiagnosisFromLocal, and the last of
     * these may set it back to null.
     */
    private var primaryDiagnosisCode: DiagnosisCode? = null
    /**
     * Secondary codes passed to NotesInfo on save. It is rebuilt from the flow after each add or
     * remove.
     */
    private var secondaryDiagnosisCodes: ArrayList<DiagnosisCode> = arrayListOf()
    private val signedUrlList = MutableLiveData<List<ImageModel>>()
    /**
     * Latest AIDA notes data (consultation brief, findings). It is stored in UCAddEditNotes
     * whenever a draft arrives.
     */
    private var mAidaDoctorNotesInfo: AidaDoctorNotesInfo? = null
    /**
     * Storage key for notes, doctor, click counts and AIDA markers. setConsultationId and
     * setNotesId set it; a null value becomes the "" key in most calls, and saveNotes refuses to
     * run on an empty id or "DISCARD_INDICATOR_ID".
     */
    private var mId: String? = null
    /**
     * Consultation id sent with AIDA requests and tracking. Only setConsultationId sets it, so
     * setNotesId can leave it different from mId.
     */
    private var mConsultationId: String? = null
    /**
     * Filled from the benefit adjustment response in fetchBenefitAdjustment; it is null until that
     * call succeeds.
     */
    private var providerId: String? = null
    /**
     * String resource for the toolbar. fetchConsultation sets it to the revise or the write title.
     */
    private val _toolbarTitle = MutableLiveData<Int>()
    private val _sharedData = MutableLiveData<String>()
    private val sharedData: LiveData<String> = _sharedData
    val aidaLiveData: LiveData<String> get() = sharedData
    /**
     * Chat image fetch state. fetchPatientMedia moves it from Loading to Success or Error, and
     * updateMediaSelection republishes Success with the new selection.
     */
    private val _patientMediaStatus =
        MutableStateFlow<PatientMediaFetchStatus>(PatientMediaFetchStatus.Loading(0))
    private val patientMediaStatus: StateFlow<PatientMediaFetchStatus> = _patientMediaStatus
        .asStateFlow()
    private val _selectedMediaList = MutableStateFlow<List<ImageModel>>(emptyList())
    private val selectedMediaList: StateFlow<List<ImageModel>> = _selectedMediaList.asStateFlow()
    /**
     * Chat images together with their isSelected flags. saveNotes sends entries without a
     * documentId to patientMedia and entries with one to documentMedia.
     */
    private val _mediaList = MutableStateFlow<List<ImageModel>>(emptyList())
    private val mediaList: StateFlow<List<ImageModel>> = _mediaList.asStateFlow()
    private val _selectedMediaCount = MutableStateFlow(0)
    private val selectedMediaCount: StateFlow<Int> = _selectedMediaCount.asStateFlow()
    /**
     * Becomes true on the doctor's first tap in updateMediaSelection. From then on
     * fetchPatientMedia keeps already listed images as they are rather than re-applying the saved
     * picks.
     */
    private var mediaPickedByDoctor = false
    /**
     * Baseline notes from the newest server version. isNotesUnchanged compares the current flows
     * against it in the revise flow.
     */
    private var originalNotesInfo: NotesInfo? = null
    private val formMediaList = ArrayList<String>()
    private val selectedDocumentMediaList = ArrayList<String>()
    /**
     * Receives the public URLs that fetchMultigetDocument collects. This class only ever appends
     * to the list.
     */
    private val patientDocumentMediaList = ArrayList<String>()
    private val _documentMediaStatus = MutableLiveData<DocumentMediaFetchStatus>()
    /**
     * Working copy of the DC questions whose choice isSelected flags feed the validity checks and
     * populateConditionFields. applyDcAnswers looks it up by category, and the select* methods
     * replace it.
     */
    private var doctorNotesDCQuestions: SubCategory? = null
    /**
     * Read once from the global prescription config at construction. syncDoctorNotesDcQuestions
     * writes the edited subcategory back into these objects.
     */
    private var configDoctorNotesDCQuestions: ArrayList<DoctorNotesDCQuestions>? =
        Prescription.prescriptionConfig
            ?.composeConfigInfo
            ?.prescriptionComposeConfiguration
            ?.doctorNotesDCQuestions
    /**
     * Empty by default. The "online" and "pd_erx_consultation" values and the DC check decide the
     * save-button rules, the fallback diagnosis and whether DC answers are written, so it must be
     * set before loading notes.
     */
    var consultationType: String = ""
    var documentIdString: String = ""
    /**
     * Start of the current AIDA request, reset in requestAidaGeneratedContent. The 120 s polling
     * limit, the cancel-button delay and the saved generation time are all measured from it.
     */
    private var initialTimeMillis: Long = 0L
    /**
     * Passed into each saved NotesInfo through setNotes.
     */
    private var isBackPressed: Boolean = false
    /**
     * Set when the cancel API succeeds and cleared when a new request starts. While it is true the
     * polling loop stops and setNotesContent ignores any draft that still arrives.
     */
    private var isAidaRequestCancelled: Boolean = false
    /**
     * Set by savePrimaryDiagnosis and cleared by loadDiagnosisCodes. While it is set,
     * getICDCodesDetails drops its reply, so a late backend answer cannot overwrite the code the
     * doctor chose.
     */
    private var isPrimaryDiagnosisManuallyEdited: Boolean = false
    /**
     * Refreshed from the stored notes by updateAirbenderFlag and written into each saved NotesInfo
     * as isAiGeneratedNotesFlow.
     */
    private var airbenderGeneratedDocuments: Boolean = false
    /**
     * Set true by applyAidaProfile and refreshed from storage by isNotesSummarizedByAida. It is
     * saved with every NotesInfo.
     */
    private var notesSummarizedByAida: Boolean = false
    /**
     * Input to computeAidaRequestStatus, set through setAidaErrorOfReRendering.
     */
    private var isAidaErrorOfReRendering: Boolean = false

    // AIDA states - using StateFlow
    private val _isAidaGeneratedSymptoms =
        MutableStateFlow(
            false,
        )
    private val isAidaGeneratedSymptoms: StateFlow<Boolean> = _isAidaGeneratedSymptoms.asStateFlow()
    private val _isAidaGeneratedProfile =
        MutableStateFlow(
            false,
        )
    private val isAidaGeneratedProfile: StateFlow<Boolean> = _isAidaGeneratedProfile.asStateFlow()
    /**
     * Symptoms text; updateSaveButtonState needs at least 5 characters in every rule set.
     */
    private val _symptoms = MutableStateFlow("")
    private val symptoms: StateFlow<String> = _symptoms.asStateFlow()
    /**
     * Must be non-empty for saving while isReviseFlow is true; it is saved as the notes' revise
     * reason.
     */
    private val _reviseReason = MutableStateFlow("")
    private val reviseReason: StateFlow<String> = _reviseReason.asStateFlow()
    /**
     * Free-text diagnosis. Without ICD it needs at least 5 characters for saving; with ICD it
     * mirrors the primary code string.
     */
    private val _diagnosis = MutableStateFlow("")
    private val diagnosis: StateFlow<String> = _diagnosis.asStateFlow()
    private val _advice = MutableStateFlow("")
    private val advice: StateFlow<String> = _advice.asStateFlow()
    private val _isCorrectProfileSelected = MutableStateFlow<Boolean?>(null) // null = not answered
    private val isCorrectProfileSelected: StateFlow<Boolean?> = _isCorrectProfileSelected.asStateFlow()
    /**
     * Profile typed for a different consulted patient. Age and weight are kept as digit-only
     * strings.
     */
    private val _patientProfileEditState = MutableStateFlow(PatientProfileEditState())
    private val patientProfileEditState: StateFlow<PatientProfileEditState> = _patientProfileEditState
        .asStateFlow()
    /**
     * Mirrors the persisted AidaContentRequested flag; setAidaContentRequested writes both the
     * flow and the store together.
     */
    private val _isAidaContentRequested = MutableStateFlow(false)
    private val isAidaContentRequested: StateFlow<Boolean> = _isAidaContentRequested.asStateFlow()
    /**
     * Guard that lets only one polling start through startAidaPolling's compareAndSet. A found
     * draft, a cancel, the 120 s limit and the error path each release it.
     */
    private val isPollingAida = AtomicBoolean(false)
    private val _isWaitingForAida = MutableStateFlow(false)
    private val isWaitingForAida: StateFlow<Boolean> = _isWaitingForAida.asStateFlow()
    /**
     * Shown once the configured wait has passed while polling; a successful cancel hides it.
     */
    private val _aidaCancelButtonVisible = MutableStateFlow(false)
    private val aidaCancelButtonVisible: StateFlow<Boolean> = _aidaCancelButtonVisible.asStateFlow()
    /**
     * At construction both inputs of computeAidaRequestStatus are still false, so the status
     * starts as Idle.
     */
    private val _aidaRequestStatus = MutableStateFlow<AidaRequestStatus>(computeAidaRequestStatus())
    private val aidaRequestStatus: StateFlow<AidaRequestStatus> = _aidaRequestStatus.asStateFlow()
    /**
     * Request id of the current AIDA job. A non-empty value makes setNotesContent poll through the
     * regenerate endpoint, and the value comes either from the generate response or from a
     * persisted request.
     */
    private val _requestId = MutableStateFlow<String?>(null)
    private val requestId: StateFlow<String?> = _requestId.asStateFlow()
    private val _aidaContentRequested = MutableStateFlow<Boolean?>(null)
    private val aidaContentRequested: StateFlow<Boolean?> = _aidaContentRequested.asStateFlow()
    private val _showConsentBottomSheet = MutableLiveData<Boolean>()
    /**
     * Posted true by regenerateAidaSummaryDialog when the doctor has no AI consent.
     */
    private val showConsentBottomSheet = MutableLiveData<Boolean>()
    /**
     * Refreshed from the stored GeneratedByAida marker by refreshAidaGeneratedResponse.
     */
    private val _aidaGeneratedResponse = MutableStateFlow(false)
    private val aidaGeneratedResponse: StateFlow<Boolean> = _aidaGeneratedResponse.asStateFlow()
    private val _aidaGeneratedResult = MutableStateFlow(false)
    private val aidaGeneratedResult: StateFlow<Boolean> = _aidaGeneratedResult.asStateFlow()
    private val _isWaitingScreenVisible = MutableStateFlow(false)
    private val isWaitingScreenVisible: StateFlow<Boolean> = _isWaitingScreenVisible.asStateFlow()
    /**
     * Posted true when a summary is asked for while symptoms or advice already hold text. Posted
     * false by dismissReplaceContextDialog, which regenerateAidaSummary also calls.
     */
    private val showReplaceContextDialog = MutableLiveData<Boolean>(false)

    // AIDA states - proper ICD flows
    private val _showDCQuestions = MutableStateFlow(false)
    private val showDCQuestions: StateFlow<Boolean> = _showDCQuestions.asStateFlow()
    private val _isAidaGeneratedPrimaryDiagnosis = MutableStateFlow(false)
    private val isAidaGeneratedPrimaryDiagnosis: StateFlow<Boolean> =
        _isAidaGeneratedPrimaryDiagnosis.asStateFlow()
    private val _isAidaGeneratedSecondaryDiagnosis = MutableStateFlow(false)
    private val isAidaGeneratedSecondaryDiagnosis: StateFlow<Boolean> =
        _isAidaGeneratedSecondaryDiagnosis.asStateFlow()
    /**
     * Set by updateIcdEnabled; it decides whether the save rules need a primary ICD code or a
     * free-text diagnosis.
     */
    private val _isICDEnabled = MutableStateFlow(false)
    private val isICDEnabled: StateFlow<Boolean> = _isICDEnabled.asStateFlow()
    private val _isAidaGeneratedAdvice = MutableStateFlow(false)
    private val isAidaGeneratedAdvice: StateFlow<Boolean> = _isAidaGeneratedAdvice.asStateFlow()
    private val _isAidaGeneratedConsultationBrief = MutableStateFlow(false)
    private val isAidaGeneratedConsultationBrief: StateFlow<Boolean> =
        _isAidaGeneratedConsultationBrief.asStateFlow()
    /**
     * Read once at construction: the configured waitingDuration, or 30_000 when the config has
     * none. startAIDASaveTimer compares it with the time since initialTimeMillis to reveal the
     * cancel button.
     */
    private val aidaCancelButtonTimer: Int? =
        Prescription.prescriptionConfig
            ?.composeConfigInfo
            ?.prescriptionComposeConfiguration
            ?.generativeAiConfigOrDefault
            ?.waitingDuration ?: 30_000
    /**
     * Shown when applyAidaProfile applies a draft; nothing in this class hides it again.
     */
    private val _showAssistedByAidaTag = MutableStateFlow(false)
    private val showAssistedByAidaTag: StateFlow<Boolean> = _showAssistedByAidaTag.asStateFlow()
    private val _showAssistedByAidaTagForAdvice = MutableStateFlow(false)
    private val showAssistedByAidaTagForAdvice: StateFlow<Boolean> =
        _showAssistedByAidaTagForAdvice.asStateFlow()
    private val _showWriteNotesWithAida = MutableStateFlow(false)
    private val showWriteNotesWithAida: StateFlow<Boolean> = _showWriteNotesWithAida.asStateFlow()
    /**
     * Set true after a draft is applied and never reset here, so the screen must clear it.
     */
    private val _showSuccessToast = MutableStateFlow(false)
    private val showSuccessToast: StateFlow<Boolean> = _showSuccessToast.asStateFlow()
    /**
     * Set true only when the cancel API fails.
     */
    private val _showErrorToast = MutableStateFlow(false)
    private val showErrorToast: StateFlow<Boolean> = _showErrorToast.asStateFlow()

    /**
     * Weight is not required: a profile with name, gender and age, such as ("A", "male", "30",
     * null), counts as complete.
     */
    private fun isPatientProfileComplete(): Boolean {
        val uiState = _patientProfileEditState.value
        return !uiState.name.isNullOrBlank() &&
            !uiState.gender.isNullOrBlank() &&
            !uiState.age.isNullOrBlank()
    }

    /**
     * DC consultations only. The method writes the consultation type and the externalId of the
     * first selected choice of each DC question, or "" when nothing is selected or the questions
     * are missing. Other consultation types leave the fields untouched.
     */
    private fun populateConditionFields(info: NotesInfo) {
        if (isDigitalClinicConsultation()) {
            info.consultationType = consultationType
            info.patientCurrentCondition = doctorNotesDCQuestions
                ?.patientCurrentCondition
                ?.choices
                ?.firstOrNull { it.isSelected }
                ?.externalId ?: ""
            info.patientConditionAfterInitialAssessment = doctorNotesDCQuestions
                ?.patientConditionAfterInitialAssessment
                ?.choices
                ?.firstOrNull { it.isSelected }
                ?.externalId ?: ""
        }
    }

    // Mini consultations without a diagnosis get the configured fallback diagnosis
    private fun applyFallbackDiagnosisIfNeeded(
        info: NotesInfo,
        aidaSubStatus: String?,
    ) {
        // All four conditions must hold: a pd_erx_consultation, one of the two sub-statuses, no
        // diagnosis text and no ICD primary. Notes that carry any diagnosis keep it.
        if (consultationType == "pd_erx_consultation" &&
            (aidaSubStatus == AIDA_SPECIAL_CONDITION || aidaSubStatus == AIDA_SUBSTATUS_TAKEN_OVER) &&
            info.diagnosis.isNullOrEmpty() &&
            info.icdDiagnosis.primaryDiagnosis == null
        ) {
            // Each value is taken from the mini-consultation fallback config when present; the
            // constants above fill in only the nulls, field by field.
            val fallbackConfig =
                prescriptionConfig.composeConfigInfo
                    ?.prescriptionComposeConfiguration
                    ?.miniConsultationFallbackDiagnosisConfigOrDefault

            val diagnosisCode =
                fallbackConfig?.diagnosisCode
                    ?: FALLBACK_DIAGNOSIS_CODE
            val diagnosisCodeBackend =
                fallbackConfig?.diagnosisCodeBackend
                    ?: FALLBACK_DIAGNOSIS_EXTERNAL_ID
            val symptomText =
                fallbackConfig?.symptomText
                    ?: FALLBACK_SYMPTOM_TEXT

            // The notes object is changed in place before the caller passes it to loadNotesInfo.
            // getICDCodesDetails then resolves the backend id into a DiagnosisCode asynchronously
            // and places it as primary, unless a manual edit has happened first.
            info.diagnosis = diagnosisCode
            info.symptoms = symptomText
            info.primaryDiagnosisCodeBackend = diagnosisCodeBackend

            getICDCodesDetails(listOf(diagnosisCodeBackend), info)
        }
    }

    /**
     * Non-DC consultations always pass. DC consultations need the questions loaded and both
     * questions answered, wherever each is applicable.
     */
    private fun areDcQuestionsValid(): Boolean =
        if (isDigitalClinicConsultation()) {
            doctorNotesDCQuestions != null && isDcQuestionAnswered() && isDcDiagnosisValid()
        } else {
            true
        }

    /**
     * Works on the stored notes for mId. The field is added once and saved, and the matching AIDA
     * marker is cleared. When nothing is stored under mId, neither the list nor the marker
     * changes. Unknown field names are still recorded but clear no marker.
     */
    fun markFieldEdited(fieldType: String) {
        val ucAddEditNotes = mUCAddEditNotes
        val notesId = mId ?: ""
        val notesInfo = ucAddEditNotes?.getNotesInfo(notesId)

        notesInfo?.let { info ->
            // Add the field to editedFields only if not already present
            if (!info.editedFields.contains(fieldType)) {
                info.editedFields.add(fieldType)
                mUCAddEditNotes?.saveNotesInfo(notesId, info)
            }
            when (fieldType) {
                "advice" -> _isAidaGeneratedAdvice.value = false
                "primary_diagnosis" -> _isAidaGeneratedPrimaryDiagnosis.value = false
                "secondary_diagnosis" -> _isAidaGeneratedSecondaryDiagnosis.value = false
                "profile" -> _isAidaGeneratedProfile.value = false
                "symptoms" -> _isAidaGeneratedSymptoms.value = false
            }
        }
    }

    /**
     * Compares with the old advice, so setAdvice must call it before it assigns the new value, or
     * no edit would ever be seen.
     */
    private fun markAdviceEdited(newAdvice: String) {
        if (_advice.value != newAdvice) {
            markFieldEdited("advice")
        }
    }

    /**
     * The new code is compared with the primary held in storage, not with the on-screen flow. An
     * edit counts only when the chapter changes: A09 to A15 is not an edit, A09 to J06 is, and
     * such an edit also removes the icd_dialog_shown marker.
     */
    private fun checkPrimaryDiagnosisChange(newDiagnosisCode: DiagnosisCode?) {
        val ucAddEditNotes = mUCAddEditNotes
        val notesId = mId ?: ""
        val notesInfo = ucAddEditNotes?.getNotesInfo(notesId)
        val currentPrimaryDiagnosisCode =
            notesInfo?.icdDiagnosis?.primaryDiagnosis
        // Mark primary_diagnosis as edited if the ICD chapter changed
        if (validateICD10Change(currentPrimaryDiagnosisCode?.code, newDiagnosisCode?.code)) {
            markFieldEdited("primary_diagnosis")
            unmarkIcdDialogShown()
        }
    }

    /**
     * Compares before setSymptoms assigns the new text; an unchanged value records no edit.
     */
    private fun markSymptomsEdited(newSymptoms: String) {
        if (_symptoms.value != newSymptoms) {
            markFieldEdited("symptoms")
        }
    }

    /**
     * Collects the notes' diagnosis ids through ICDUtils and clears the manual-edit flag, so that
     * the codes fetched next are applied to the screen.
     */
    private fun loadDiagnosisCodes(info: NotesInfo?) {
        val codes = info?.let { ICDUtils.getDiagnosisCodes(it) }
        if (!codes.isNullOrEmpty()) {
            isPrimaryDiagnosisManuallyEdited = false
            getICDCodesDetails(codes, info!!)
        }
    }

    /**
     * Places codes that are already attached to the notes. The primary description is looked up
     * after a 1 s delay in viewModelScope, while the secondary flow is replaced at once, becoming
     * empty when the notes have none.
     */
    private fun updateDiagnosisFromLocal(info: NotesInfo?) {
        if (info?.icdDiagnosis?.primaryDiagnosis != null) {
            _statePrimaryDiagnosisCode.value = info?.icdDiagnosis?.primaryDiagnosis
            launch {
                delay(1000)
                setPrimaryIcdDescription(
                    ICDUtils.getDiagnosisDescription(
                        applicationContext,
                        info?.icdDiagnosis?.primaryDiagnosis!!,
                    ),
                )
            }
            updateSaveButtonState()
        }
        _stateSecondaryDiagnosisCodes.value = info?.icdDiagnosis?.secondaryDiagnosis ?: emptyList()
        // Unlike the flow above, this field is overwritten even when the notes have no primary, so
        // it becomes null in that case.
        primaryDiagnosisCode = info?.icdDiagnosis?.primaryDiagnosis
        if (info?.icdDiagnosis?.secondaryDiagnosis != null) {
            secondaryDiagnosisCodes = info?.icdDiagnosis?.secondaryDiagnosis as ArrayList<DiagnosisCode>
        }
    }

    // Restore the "generated by AIDA" markers from the fields the doctor already edited
    private fun restoreAidaGeneratedFlags() {
        // Two paths. With the airbender flag and generative AI enabled, the primary, symptoms and
        // advice markers are on unless edited, and icd_dialog_shown turns the primary off.
        // Otherwise, notes not summarised by AIDA get all four markers off, and summarised notes
        // get symptoms, advice and profile set by their edits. When no notes are stored, the
        // markers stay as they were.
        if (updateAirbenderFlag() && Utils.isGenerativeAiEnabled(applicationContext)) {
            val notesInfo = mUCAddEditNotes?.getNotesInfo(mId ?: "") ?: return
            if (notesInfo.editedFields.contains("primary_diagnosis")) {
                _isAidaGeneratedPrimaryDiagnosis.value = false
            } else {
                _isAidaGeneratedPrimaryDiagnosis.value = true
            }
            if (notesInfo.editedFields.contains("icd_dialog_shown")) {
                _isAidaGeneratedPrimaryDiagnosis.value = false
            }
            if (notesInfo.editedFields.contains("symptoms")) {
                _isAidaGeneratedSymptoms.value = false
            } else {
                _isAidaGeneratedSymptoms.value = true
            }
            if (notesInfo.editedFields.contains("advice")) {
                _isAidaGeneratedAdvice.value = false
            } else {
                _isAidaGeneratedAdvice.value = true
            }
        } else {
            // isNotesSummarizedByAida also refreshes notesSummarizedByAida from storage as a side
            // effect.
            if (!isNotesSummarizedByAida()) {
                _isAidaGeneratedPrimaryDiagnosis.value = false
                _isAidaGeneratedSymptoms.value = false
                _isAidaGeneratedAdvice.value = false
                _isAidaGeneratedProfile.value = false
                return
            }
            val notesInfo = mUCAddEditNotes?.getNotesInfo(mId ?: "") ?: return
            if (notesInfo.editedFields.contains("symptoms")) {
                _isAidaGeneratedSymptoms.value = false
            } else {
                _isAidaGeneratedSymptoms.value = true
            }
            if (notesInfo.editedFields.contains("advice")) {
                _isAidaGeneratedAdvice.value = false
            } else {
                _isAidaGeneratedAdvice.value = true
            }
            if (notesInfo.editedFields.contains("profile")) {
                _isAidaGeneratedProfile.value = false
            } else {
                _isAidaGeneratedProfile.value = true
            }
        }
    }

    private fun markProfileEdited() {
        markFieldEdited("profile")
    }

    private fun resetSymptomsAndAdvice() {
        _symptoms.value = ""
        _advice.value = ""
    }

    /**
     * Keeps digits only: "32 yrs" becomes "32" and "1.5" becomes "15".
     */
    private fun extractDigits(input: String): String = input.filter { it.isDigit() }

    // An ICD-10 change counts only when the chapter letter differs
    private fun validateICD10Change(
        currentIcd10: String?,
        newIcd10: String?,
    ): Boolean {
        Timber.d("validateICD10Change called currentIcd10 $currentIcd10 , newIcd10 $newIcd10")
        // A first code always counts as a change. After that a blank on either side does not: ""
        // to "J06" gives false, because "" is not null.
        if (currentIcd10 == null && newIcd10 != null) {
            return true
        }
        if (currentIcd10.isNullOrBlank() || newIcd10.isNullOrBlank()) {
            return false
        }
        // The first letters are compared after trim and uppercase, so "a09" against "A15" is the
        // same chapter and gives false.
        val currentFirst = currentIcd10.trim().firstOrNull()?.uppercaseChar()
        val newFirst = newIcd10.trim().firstOrNull()?.uppercaseChar()
        return currentFirst != null && newFirst != null && currentFirst != newFirst
    }

    /**
     * Single choice: only choices whose externalId equals the id stay selected, and a null id
     * clears them all.
     */
    private fun setChoiceSelection(
        question: QuestionAnswerFormat?,
        selectedOptionId: String?,
    ) {
        question?.choices?.forEach {
            it.isSelected = it.externalId == selectedOptionId
        }
    }

    /**
     * Applies a polled draft. It stores the AIDA data, fills advice and symptoms (one symptom per
     * line), prefills the profile, stops the timer, marks the request done, turns on the AIDA tags
     * and markers, saves the notes and the generation time, and finally tracks the view.
     */
    private fun applyAidaProfile(aidaDoctorNotes: AidaDoctorNotes) {
        if (aidaDoctorNotes.data != null) {
            mAidaDoctorNotesInfo = aidaDoctorNotes.data?.toAidaDoctorNotesInfo()
            _advice.value = aidaDoctorNotes.data?.advice ?: ""
            _symptoms.value = aidaDoctorNotes.data?.symptoms?.joinToString("\n") ?: ""

            applyAidaPatientProfile(aidaDoctorNotes.data)
            updateSaveButtonState()

            // Save finding/chief complaint analysis to notesInfo
            mAidaDoctorNotesInfo?.let { aidaInfo ->
                mUCAddEditNotes?.saveAidaDoctorNotesInfo(mId ?: "", aidaInfo)
            }
            // The request is done: its waiting card and 2-minute time-out end with it.
            aidaSaveTimerJob?.cancel()
            // Persists the cleared request flag, so resumeAidaPollingIfRequested will not restart
            // polling for this consultation.
            setAidaContentRequested(false)
            _aidaRequestStatus.value = AidaRequestStatus.AidaContentGenerated
            _showAssistedByAidaTag.value = true
            _showAssistedByAidaTagForAdvice.value = true
            _showWriteNotesWithAida.value = true
            _showSuccessToast.value = true
            _isAidaGeneratedSymptoms.value = true
            _isAidaGeneratedAdvice.value = true
            _isAidaGeneratedConsultationBrief.value = true
            notesSummarizedByAida = true
            // Saves the AIDA symptoms and advice together with the profile answer that
            // applyAidaPatientProfile may have just set.
            saveNotes(
                symptoms = aidaDoctorNotes.data?.symptoms?.joinToString("\n") ?: "",
                diagnosis = mNotesInfo?.diagnosis ?: "",
                advice = aidaDoctorNotes.data?.advice ?: "",
                isCorrectProfileSelected = isCorrectProfileSelected.value,
            )
            // Whole seconds since the request began: 47_500 ms gives 47.
            saveAidaGeneratedTime(true, (System.currentTimeMillis() - initialTimeMillis) / 1000)

            // Runs after the save, because addNotesAttributes reads word counts from the stored
            // notes.
            trackNotesViewed(mId ?: "")
        }
    }

    // Compute status from current AIDA state
    private fun computeAidaRequestStatus(): AidaRequestStatus =
        when {
            // Loading wins over the re-render error; with neither set the status is Idle.
            isAidaContentRequested?.value == true -> AidaRequestStatus.Loading
            isAidaErrorOfReRendering -> AidaRequestStatus.UnexpectedError
            else -> AidaRequestStatus.Idle
        }

    /**
     * False when nothing is stored for the id; a null id uses the "" key.
     */
    fun isGeneratedByAida(consultationId: String?): Boolean =
        mUCAddEditNotes?.getGeneratedByAida(consultationId ?: "")?.generatedByAida ?: false

    /**
     * Profile typed for a consulted patient other than the account holder.
     * updateConsultedPatientIfNeeded turns age and weight into Int with toIntOrNull.
     */
    data class PatientProfileEditState(
        val name: String? = null,
        val gender: String? = null,
        val age: String? = null,
        val weight: String? = null,
    )

    /**
     * A current-condition question that is missing or optional counts as answered; otherwise one
     * of its choices must be selected.
     */
    fun isDcQuestionAnswered(): Boolean {
        val isDaApplicable = isFormatApplicable(doctorNotesDCQuestions?.patientCurrentCondition)
        if (!isDaApplicable) return true
        return hasSelectedChoice(doctorNotesDCQuestions?.patientCurrentCondition)
    }

    private fun clearChoiceSelections(question: QuestionAnswerFormat?) {
        question?.choices?.forEach { it.isSelected = false }
    }

    /**
     * In every configured category, the subcategory with the same name as the edited one is
     * replaced by it. The list is copied so the entry can be set by index, then assigned back.
     * Categories with no match stay as they are.
     */
    private fun syncDoctorNotesDcQuestions() {
        configDoctorNotesDCQuestions?.forEach { question ->
            question.category.forEach { category ->
                val subCategories = ArrayList(category.subCategory)
                val index =
                    subCategories
                        .indexOfFirst { it.name == doctorNotesDCQuestions?.name }
                if (index != -1) {
                    doctorNotesDCQuestions?.let {
                        subCategories[index] = it
                        category.subCategory = subCategories
                    }
                }
            }
        }
    }

    private fun isReviseReasonValid(): Boolean {
        return if (isReviseFlow.value) {
            _reviseReason.value.isNotEmpty()
        } else {
            true
        }
    }

    /**
     * Does nothing without a request id. A draft is applied only when it has data and the request
     * was not cancelled; empty data leaves polling running, so the next tick tries again.
     */
    fun setNotesContent() {
        if (!_requestId.value.isNullOrEmpty()) {
            viewModelScope.launch {
                loadAidaDoctorNotes(
                    mConsultationId ?: "",
                    _requestId.value,
                    callback =
                        object :
                            PrescriptionRepository.IPrescriptionRepositoryCallback<AidaDoctorNotes> {
                            override fun onSuccess(aidaDoctorNotes: AidaDoctorNotes?) {
                                if (aidaDoctorNotes?.data != null && !isAidaRequestCancelled) {
                                    isPollingAida.set(false)
                                    applyAidaProfile(aidaDoctorNotes)
                                }
                            }

                            override fun onFailure(ucError: UCError?) {
                                Timber.d("onFailure $ucError")
                            }
                        },
                )
            }
        }
    }

    fun updateAdviceHeight() {
        _adviceHeight.value =
            Prescription.prescriptionConfig
                ?.composeConfigInfo
                ?.prescriptionComposeConfiguration
                ?.generativeAiConfigOrDefault
                ?.adviceTextFieldHeight ?: 208
    }

    /**
     * Persists the AIDA data and saves the generated symptoms and advice, with an empty diagnosis
     * and no profile answer, before forwarding the reply to the caller's callback. Failures are
     * passed on unchanged.
     */
    fun loadAidaDoctorNotes(
        consultationId: String,
        requestId: String?,
        callback: PrescriptionRepository.IPrescriptionRepositoryCallback<AidaDoctorNotes>,
    ) {
        val internalCallback =
            object :
                PrescriptionRepository.IPrescriptionRepositoryCallback<AidaDoctorNotes> {
                override fun onSuccess(aidaDoctorNotes: AidaDoctorNotes?) {
                    if (aidaDoctorNotes?.data != null) {
                        mAidaDoctorNotesInfo = aidaDoctorNotes.data?.toAidaDoctorNotesInfo()
                        mId?.let { id ->
                            mAidaDoctorNotesInfo?.let { notesInfo ->
                                mUCAddEditNotes?.saveAidaDoctorNotesInfo(id, notesInfo)
                            }
                        }
                        val generatedAdvice = aidaDoctorNotes.data?.advice ?: ""
                        val generatedSymptoms = aidaDoctorNotes.data?.symptoms?.let { TextUtils.join("\n", it) }
                        saveNotes(
                            symptoms = generatedSymptoms ?: "",
                            diagnosis = "",
                            advice = generatedAdvice,
                            isCorrectProfileSelected = null,
                        )
                    }
                    callback.onSuccess(aidaDoctorNotes)
                }

                override fun onFailure(ucError: UCError?) {
                    Timber.d("onFailure $ucError")
                    callback.onFailure(ucError)
                }
            }

        // No request id asks for the consultation's notes; an id asks to regenerate that request.
        if (requestId == null) {
            prescriptionRepository?.getAidaDoctorNotes(consultationId, internalCallback)
        } else {
            prescriptionRepository?.regenerateAidaDoctorNotes(consultationId, requestId, internalCallback)
        }
    }

    /**
     * Restores the profile answer and the typed profile from storage, then makes the stored copy,
     * or null, the in-memory notes.
     */
    fun loadNotesInfoState() {
        val ucAddEditNotes = mUCAddEditNotes
        val notesId = mId ?: ""
        val notesInfo = ucAddEditNotes?.getNotesInfo(notesId)

        // Restore isCorrectProfileSelected
        _isCorrectProfileSelected.value = notesInfo?.isProfileSelectedCorrect

        // Restore patient profile edit state
        _patientProfileEditState.value =
            PatientProfileEditState(
                name = notesInfo?.consultedPatientName,
                gender = notesInfo?.consultedPatientGender,
                age = notesInfo?.consultedPatientAge,
                weight = notesInfo?.consultedPatientWeight,
            )
        mNotesInfo = notesInfo
    }

    fun getAidaDoctorNotesInfo(): AidaDoctorNotesInfo? = mAidaDoctorNotesInfo

    /**
     * Fills every flow from the notes. When the flow is not revise and the notes are reviewed (or
     * isReviewed is null), the codes already attached are used. When the flow is revise or the
     * notes are explicitly unreviewed, the codes are fetched by backend id, and in the revise flow
     * the notes are saved at once. Media fetch, the typing event and the save-button update
     * follow. AIDA markers are restored even when the notes are null.
     */
    fun loadNotesInfo(notesInfo: NotesInfo?) {
        notesInfo?.let {
            _symptoms.value = it.symptoms ?: ""
            _diagnosis.value = it.diagnosis ?: ""
            _advice.value = it.advice ?: ""
            _isCorrectProfileSelected.value = notesInfo.isProfileSelectedCorrect
            _patientProfileEditState.value =
                PatientProfileEditState(
                    name = notesInfo.consultedPatientName,
                    gender = notesInfo.consultedPatientGender,
                    age = notesInfo.consultedPatientAge,
                    weight = notesInfo.consultedPatientWeight,
                )
            if (!isReviseFlow.value && it.isReviewed != false) {
                updateDiagnosisFromLocal(it)
            } else {
                loadDiagnosisCodes(it)
                if (isReviseFlow.value) {
                    saveNotes(
                        it.symptoms ?: "",
                        it.diagnosis ?: "",
                        advice = it.advice ?: "",
                        isCorrectProfileSelected =
                            it.isProfileSelectedCorrect,
                    )
                }
            }
            // Uses the notes' own media list as the saved picks, so previously chosen images come
            // back selected.
            mId?.let { id -> fetchPatientMedia(id, it.mediaUrlList) }
            setComposingNotes(true)
            updateSaveButtonState()
        }
        restoreAidaGeneratedFlags()
    }

    /**
     * Returns the mutable flow itself; fetchConsultation sets revise mode through it.
     */
    fun getReviseFlow(): MutableStateFlow<Boolean> = isReviseFlow

    fun setOriginalNotesInfo(notesInfo: NotesInfo?) {
        originalNotesInfo = notesInfo
    }

    fun getNotesId(): String? = mId

    fun getSaveButtonEnabledFlow(): StateFlow<Boolean> = isSaveButtonEnabled

    /**
     * Sets the flow and the diagnosis text to the code string, which is "" when the code is null.
     * It then saves the code into the notes through saveDiagnosisInfo and recomputes the button.
     */
    fun setPrimaryDiagnosisCode(code: DiagnosisCode?) {
        checkPrimaryDiagnosisChange(code)
        _statePrimaryDiagnosisCode.value = code
        val diagnosisText = code?.code ?: ""
        setDiagnosis(diagnosisText)
        checkPrimaryDiagnosisChange(code)
        primaryDiagnosisCode = code
        if (code != null) {
            setDiagnosis(code.code)
        }
        saveDiagnosisInfo()
        updateSaveButtonState()
    }

    fun getNotesInfo(): NotesInfo? {
        return mNotesInfo
    }

    /**
     * Forwards a COMPOSING_NOTES typing event to the recommendation delegate, if one is
     * configured.
     */
    fun setComposingNotes(isComposing: Boolean) {
        prescriptionConfig.recommendationEventDelegate
            ?.onTypingEvent("COMPOSING_NOTES", isComposing)
    }

    fun setProviderId(id: String?) {
        providerId = id
    }

    fun getUcAddEditNotes() = mUCAddEditNotes

    /**
     * Sets Loading and persists the requested flag; it does not send a request itself.
     */
    fun startAidaRequest() {
        _aidaRequestStatus.value = AidaRequestStatus.Loading
        setAidaContentRequested(true)
    }

    fun getMediaList(): StateFlow<List<ImageModel>> = mediaList

    /**
     * When notes already have content, it asks for the replace dialog instead of requesting a
     * summary. The click is recorded with tc_accepted true.
     */
    fun summariseNowWithAida() {
        fetchDoctor(getConsultationId())
        if (hasNotesContent()) {
            showReplaceContextDialog.postValue(true)
        } else {
            requestAidaGeneratedContent(
                AidaGeneratedContentReqBody(
                    getConsultationId(),
                    "CONSULTATION_NOTES_SUMMARY",
                ),
            )
        }
        recordButtonClick("summarise_now_aida", true)
    }

    /**
     * The button is recomputed because a revise reason is required while in the revise flow.
     */
    fun setReviseReason(reviseReason: String) {
        _reviseReason.value = reviseReason
        updateSaveButtonState()
    }

    /**
     * Adds the icd_dialog_shown marker to the stored notes. The marker turns the primary AIDA
     * marker off and hides a primary edit from wasPrimaryDiagnosisEdited; a chapter change or
     * saveDiagnosisInfo removes it again.
     */
    fun markIcdDialogShown() {
        val ucAddEditNotes = mUCAddEditNotes
        val notesId = mId ?: ""
        val notesInfo = ucAddEditNotes?.getNotesInfo(notesId)
        notesInfo?.editedFields?.add("icd_dialog_shown")
        notesInfo?.let { mUCAddEditNotes?.saveNotesInfo(notesId, it) }
    }

    fun getOriginalNotesInfo() = originalNotesInfo

    /**
     * Removes every entry equal to the given code, then copies the result into the saved list and
     * saves.
     */
    fun removeSecondaryDiagnosis(secondaryDiagnosisCode: DiagnosisCode) {
        val currentSecondaryCodes = _stateSecondaryDiagnosisCodes.value
        val updatedSecondaryCodes =
            currentSecondaryCodes.filter {
                it != secondaryDiagnosisCode
            }
        _stateSecondaryDiagnosisCodes.value = updatedSecondaryCodes
        secondaryDiagnosisCodes = _stateSecondaryDiagnosisCodes.value.toMutableList() as ArrayList<DiagnosisCode>
        saveDiagnosisInfo()
        updateSaveButtonState()
    }

    /**
     * The edit check runs before the assignment so it can see the old text.
     */
    fun setSymptoms(symptomsText: String) {
        markSymptomsEdited(symptomsText)
        _symptoms.value = symptomsText
        updateSaveButtonState()
    }

    /**
     * Adds a code only when fewer than 5 are present, it differs from the primary's code and no
     * existing entry has the same code. For example, with primary J06, adding J06 is ignored
     * silently.
     */
    fun addSecondaryDiagnosis(code: DiagnosisCode) {
        if (_stateSecondaryDiagnosisCodes.value.size < 5 &&
            code.code != _statePrimaryDiagnosisCode.value?.code &&
            !_stateSecondaryDiagnosisCodes.value.any { it.code == code.code }
        ) {
            _stateSecondaryDiagnosisCodes.value = _stateSecondaryDiagnosisCodes.value + code
            secondaryDiagnosisCodes = _stateSecondaryDiagnosisCodes.value.toMutableList() as ArrayList<DiagnosisCode>
            saveDiagnosisInfo()
            updateSaveButtonState()
        }
    }

    fun getPatientDocumentMediaList(): ArrayList<String> {
        return patientDocumentMediaList
    }

    /**
     * Stores digits only, so the age string stays parseable by toIntOrNull on update.
     */
    fun updatePatientAge(age: String) {
        _patientProfileEditState.value =
            _patientProfileEditState.value.copy(age = extractDigits(age))
        updateSaveButtonState()
        markProfileEdited()
    }

    fun updatePatientGender(gender: String) {
        _patientProfileEditState.value =
            _patientProfileEditState.value.copy(gender = gender)

        updateSaveButtonState()
        markProfileEdited()
    }

    fun setRequestId(id: String) {
        _requestId.value = id
    }

    fun getPatientMediaStatus(): StateFlow<PatientMediaFetchStatus> = patientMediaStatus

    fun updatePatientName(name: String) {
        _patientProfileEditState.value = _patientProfileEditState.value.copy(name = name)

        updateSaveButtonState()
        markProfileEdited()
    }

    /**
     * Nothing happens for a null category, a category with no subcategory or a non-DC
     * consultation. Otherwise the questions are shown and the stored answers are applied.
     */
    fun setDcConsultationCategory(consultationCategory: String?) {
        consultationCategory?.let { category ->
            Utils.findSubCategory(category).also { subCategory ->
                if (isDigitalClinicConsultation() && subCategory != null) {
                    _dcQuestions.value = subCategory
                    mNotesInfo?.let { notes -> applyDcAnswers(notes, category) }
                }
            }
        }
    }

    fun getPatientProfileEditState(): StateFlow<PatientProfileEditState> = patientProfileEditState

    /**
     * Digits only, as with age; this method leaves the save button state as it is.
     */
    fun updatePatientWeight(weight: String) {
        _patientProfileEditState.value = _patientProfileEditState.value.copy(weight = extractDigits(weight))
        markProfileEdited()
    }

    /**
     * True for "online", "pd_erx_consultation" and DC consultation types.
     */
    fun isOnlineOrPdConsultation(): Boolean =
        consultationType == "online" || consultationType == "pd_erx_consultation" ||
            Utils.isDigitalClinic(consultationType)

    // Call API to cancel ongoing report generation
    fun cancelAidaRequest() {
        recordButtonClick("cancel_aida_summary", null)
        viewModelScope.launch {
            getConsultationId()?.let { consultationId ->
                getRequestId().value?.let { reqId ->
                    getPrescriptionRepository()?.checkPrescriptionStatus(
                        consultationId,
                        reqId,
                        object : PrescriptionRepository.IPrescriptionRepositoryCallback<Boolean> {
                            override fun onSuccess(result: Boolean?) {
                                isAidaRequestCancelled = true
                                _aidaCancelButtonVisible.value = false
                                _aidaRequestStatus.value = AidaRequestStatus.Idle
                                setAidaContentRequested(false)
                            }

                            override fun onFailure(ucError: UCError?) {
                                _showErrorToast.value = true
                            }
                        },
                    )
                }
            }
        }
    }

    fun getPrescriptionRepository() = prescriptionRepository

    /**
     * Records the doctor's AI consent for the given source, as NotesViewModel.setAiConsent does.
     */
    fun setAiConsent(
        source: String,
        aiConsent: Boolean,
        callback: PrescriptionRepository.IPrescriptionRepositoryCallback<Boolean>,
    ) {
        prescriptionRepository?.setPrescriptionFlag(source, aiConsent, callback)
    }

    /**
     * Used after the doctor confirms the replace dialog, so it skips the consent and content
     * checks and requests the summary straight away.
     */
    fun regenerateAidaSummary() {
        dismissReplaceContextDialog()
        requestAidaGeneratedContent(
            AidaGeneratedContentReqBody(
                getConsultationId(),
                "CONSULTATION_NOTES_SUMMARY",
            ),
        )
    }

    // Polls for the AIDA result, shows the cancel button after the configured wait and gives up after 2 minutes
    fun startAIDASaveTimer() {
        aidaSaveTimerJob?.cancel()
        aidaSaveTimerJob =
            viewModelScope.launch {
                // The first poll comes 3 s after the start and the loop then polls about once a
                // second. setNotesContent launches the fetch without waiting for its reply.
                delay(3000)
                setNotesContent()
                val elapsedTime = System.currentTimeMillis() - initialTimeMillis
                if (elapsedTime >= (aidaCancelButtonTimer ?: 3000) * 1000) {
                    _aidaCancelButtonVisible.value = true
                }
                delay(1000)
                // The loop exits when the request is cancelled or 120 s have passed since
                // initialTimeMillis (both exits also release isPollingAida); a draft that arrives
                // cancels the job.
                while (true) {
                    if (isAidaRequestCancelled) {
                        isPollingAida.set(false)
                        break
                    }
                    if (System.currentTimeMillis() - initialTimeMillis >= 120_000L) { // 2 minutes = 120,000 milliseconds
                        _aidaRequestStatus.value = AidaRequestStatus.UnexpectedError
                        setAidaContentRequested(false)
                        isPollingAida.set(false)
                        break
                    }
                    if (System.currentTimeMillis() - initialTimeMillis >= (aidaCancelButtonTimer ?: 3000) * 1000) {
                        _aidaCancelButtonVisible.value = true
                    }
                    // Each tick starts another fetch; a reply that carries data stops the loop by
                    // cancelling this job in applyAidaProfile.
                    setNotesContent()
                    delay(1000)
                }
            }
    }

    fun getPrimaryDiagnosisCode() = primaryDiagnosisCode

    fun regenerateAidaSummaryDialog() {
        // A null doctor counts as no consent and opens the consent sheet. With consent, existing
        // notes open the replace dialog; otherwise a summary is requested.
        if (!(fetchDoctor(getConsultationId())?.aiConsent ?: false)) {
            showConsentBottomSheet.postValue(true)
        } else {
            if (hasNotesContent()) {
                showReplaceContextDialog.postValue(true)
            } else {
                requestAidaGeneratedContent(
                    AidaGeneratedContentReqBody(
                        getConsultationId(),
                        "CONSULTATION_NOTES_SUMMARY",
                    ),
                )
            }
        }
        recordButtonClick("summarise_now_aida", false)
    }

    /**
     * Flips the selection of the matching entries and recounts. Success is republished only when
     * the status already is Success, so a pending Loading or an Error is not overwritten. The
     * notes are saved so the selection persists.
     */
    fun updateMediaSelection(
        mediaModel: ImageModel,
        isSelected: Boolean,
    ) {
        mediaPickedByDoctor = true
        _mediaList.value =
            _mediaList.value.map {
                if (it == mediaModel) it.copy(isSelected = isSelected) else it
            }
        // Update selected count
        _selectedMediaCount.value = _mediaList.value.count { it.isSelected }
        if (_patientMediaStatus.value is PatientMediaFetchStatus.Success) {
            _patientMediaStatus.value = PatientMediaFetchStatus.Success(_mediaList.value)
        }
        saveNotes(symptoms.value, diagnosis.value, advice.value, isCorrectProfileSelected.value)
    }

    /**
     * Sends chat image URLs that have no documentId for signing. Both callbacks are empty, so the
     * result changes nothing in this class.
     */
    fun performUrlSigning(
        mediaUrlList: List<ImageModel>,
        consultationId: String,
    ) {
        val urls = mediaUrlList.filter { it.documentId == null }.map { it.mediaUrl }
        if (urls.isNotEmpty()) {
            ucSignUrl?.let { urlSigningUseCase ->
                useCaseHandler.execute(
                    urlSigningUseCase,
                    UrlSigningUseCase.RequestValues(
                        ArrayList<String>(urls),
                        consultationId,
                    ),
                    object : UseCase.UseCaseCallback<UrlSigningUseCase.ResponseValue> {
                        override fun onSuccess(response: UrlSigningUseCase.ResponseValue) {}

                        override fun onError(error: UCError) {}
                    },
                )
            }
        }
    }

    /**
     * An explicit isAidaGenerated is reported as tc_accepted; when it is null, the doctor's cached
     * aiConsent is reported, or false.
     */
    fun trackButtonClick(
        attemptClick: Int,
        buttonName: String,
        isAidaGenerated: Boolean?,
    ) {
        val amplitudeAttributes = HashMap<String, Any>()
        addDoctorAttributes(amplitudeAttributes)
        amplitudeAttributes["button_name"] = buttonName
        amplitudeAttributes["consult_id"] = mId ?: ""
        if (isAidaGenerated != null) {
            amplitudeAttributes["tc_accepted"] = isAidaGenerated
        } else {
            amplitudeAttributes["tc_accepted"] = doctor?.aiConsent ?: false
        }
        amplitudeAttributes["pagescreen_name"] = "doctor_notes"
        amplitudeAttributes["pagescreen_location"] = "/eprescription/doctorNotes"
        amplitudeAttributes["times_attempted"] = attemptClick
        Nias.trackNamedEvent(
            "button_click",
            amplitudeAttributes,
            NiasUtils.toPluginList(Plugins.CLEVERTAP),
        )
    }

    fun getProviderId() = providerId

    /**
     * Sends a pagescreen_view event with doctor, notes and patient fields. time_taken_aida_summary
     * is added only when the stored marker says AIDA generated the notes and a time was recorded.
     */
    fun trackNotesViewed(consultationId: String) {
        val amplitudeAttributes = HashMap<String, Any>()
        val patient = PrescriptionConfig.getInstance().prescriptionAcquirer
        val generatedByAida = mUCAddEditNotes?.getGeneratedByAida(consultationId)
        if (generatedByAida?.generatedByAida == true && generatedByAida.timeTakenToGenerate != null) {
            amplitudeAttributes["time_taken_aida_summary"] =
                generatedByAida.timeTakenToGenerate
                    ?: ""
        }
        addDoctorAttributes(amplitudeAttributes)
        addNotesAttributes(amplitudeAttributes, consultationId)
        amplitudeAttributes["pagescreen_name"] = "doctor_notes"
        if (patient != null) {
            amplitudeAttributes["patient_name"] = patient.name ?: ""
            amplitudeAttributes["patient_relation"] = patient.relation ?: ""
        }
        amplitudeAttributes["pagescreen_location"] = "/eprescription/doctorNotes"
        amplitudeAttributes["tc_accepted"] = doctor?.aiConsent ?: false
        amplitudeAttributes["summary_done_by_aida"] =
            generatedByAida?.generatedByAida ?: false
        Nias.trackNamedEvent(
            "pagescreen_view",
            amplitudeAttributes,
            NiasUtils.toPluginList(Plugins.CLEVERTAP),
        )
    }

    fun getRequestId(): StateFlow<String?> = requestId

    fun refreshAidaGeneratedResponse() {
        _aidaGeneratedResponse.value = isGeneratedByAida(mId)
    }

    fun getReviseReason(): StateFlow<String> = reviseReason

    /**
     * Leaves the revise flow and reloads the stored notes. It then turns the symptoms, advice and
     * primary AIDA markers back on, overriding what restoreAidaGeneratedFlags just derived.
     */
    fun resetReviseState() {
        val notesInfo = mUCAddEditNotes?.getNotesInfo(mId ?: "")
        isReviseFlow.value = false
        loadNotesInfo(notesInfo)
        _isAidaGeneratedSymptoms.value = true
        _isAidaGeneratedAdvice.value = true
        _showAssistedByAidaTagForAdvice.value = true
        _showWriteNotesWithAida.value = true
        _isAidaGeneratedPrimaryDiagnosis.value = true
    }

    fun getSecondaryDiagnosisCodes(): ArrayList<DiagnosisCode> {
        return secondaryDiagnosisCodes
    }

    /**
     * Sent only when the doctor said the profile is not the right patient and name, gender and age
     * are filled. Non-numeric age or weight becomes null.
     */
    fun updateConsultedPatientIfNeeded() {
        if (isCorrectProfileSelected.value == false && isPatientProfileComplete()) {
            mId?.let { id ->
                val profile = _patientProfileEditState.value
                prescriptionRepository?.updateConsultedPatient(
                    id,
                    profile.name,
                    profile.gender,
                    profile.age?.toIntOrNull(),
                    profile.weight?.toIntOrNull(),
                    object : PrescriptionRepository.IPrescriptionRepositoryCallback<Boolean> {
                        override fun onSuccess(result: Boolean?) {
                            Timber.d("Consulted patient updated")
                        }

                        override fun onFailure(ucError: UCError?) {
                            Timber.d("onFailure $ucError")
                        }
                    },
                )
            }
        }
    }

    // In the revise flow, notes count as unchanged when every field still matches the original notes
    private fun isNotesUnchanged(): Boolean {
        if (!isReviseFlow.value) return false
        val originalSecondaryCodeBackend = originalNotesInfo?.secondaryDiagnosisCodeBackend
        // A null or empty original string becomes "", so notes with no secondaries compare equal
        // to the empty joined list.
        val originalCodes =
            if (originalSecondaryCodeBackend.isNullOrEmpty()) {
                ""
            } else {
                originalNotesInfo?.secondaryDiagnosisCodeBackend
            }
        val originalSymptoms = originalNotesInfo?.symptoms
        val originalAdvice = originalNotesInfo?.advice
        val originalPrimaryDiagnosis = originalNotesInfo?.primaryDiagnosisCodeBackend
        val currentPrimaryDiagnosis = statePrimaryDiagnosisCode.value
        // Joined in list order, so "a,b" against "b,a" counts as changed.
        val currentSecondaryCodes = stateSecondaryDiagnosisCodes.value.map { it.external_id }.joinToString(",")
        val originalMediaUrls = originalNotesInfo?.mediaUrlList?.map { it.mediaUrl }
        val currentMediaUrls = (_mediaList.value.filter { it.isSelected }.map { it.mediaUrl })
        var isUnchanged = true
        // Each compared field, namely symptoms, advice, primary and secondary ids, selected media
        // URLs and the profile answer, can only turn the result to changed.
        if (originalSymptoms != symptoms.value) isUnchanged = false
        if (originalAdvice != advice.value) isUnchanged = false
        if (originalPrimaryDiagnosis != currentPrimaryDiagnosis?.external_id) isUnchanged = false
        if (originalCodes != currentSecondaryCodes) isUnchanged = false
        if (originalMediaUrls != currentMediaUrls) isUnchanged = false
        if (originalNotesInfo?.isProfileSelectedCorrect != isCorrectProfileSelected.value) {
            isUnchanged = false
        }
        return isUnchanged
    }

    // Prefill the consulted patient profile that AIDA detected
    private fun applyAidaPatientProfile(data: NotesData?) {
        // Acts only when the doctor has not answered yet, the profile is incomplete and AIDA said
        // whether the patient differs. A different patient with a name prefills the profile and
        // marks it as AIDA content; otherwise the profile is recorded as edited.
        if (isCorrectProfileSelected.value == null && !isPatientProfileComplete() && data != null) {
            data.isDifferentPatient?.let { isDifferentPatient ->
                _isCorrectProfileSelected.value = !isDifferentPatient
                val profile = data.consultedPatientInfo
                if (isDifferentPatient && !profile?.name.isNullOrBlank()) {
                    _patientProfileEditState.value =
                        PatientProfileEditState(
                            name = profile?.name,
                            gender = profile?.gender,
                            age = profile?.age?.toString(),
                            weight = profile?.weight?.toString(),
                        )
                    _isAidaGeneratedProfile.value = true
                } else {
                    markFieldEdited("profile")
                }
            }
        }
    }

    // Check for non-empty notes
    fun hasNotesContent(): Boolean = symptoms.value.isNotEmpty() || advice.value.isNotEmpty()

    fun getSelectedDocumentMediaList(): ArrayList<String> = selectedDocumentMediaList

    // Start polling for aida result
    fun startAidaPolling() {
        // Only the first caller polls; later calls return until one of the exits resets the flag.
        if (!isPollingAida.compareAndSet(false, true)) return
        setNotesContent()
    }

    /**
     * An optional category first replaces the working DC questions. Each question is then cleared
     * or set from the saved externalId, and the button is recomputed.
     */
    fun applyDcAnswers(
        notesInfo: NotesInfo,
        consultationCategory: String? = null,
    ) {
        consultationCategory?.let { doctorNotesDCQuestions = Utils.findSubCategory(it) }
        if (notesInfo.patientCurrentCondition.isNullOrEmpty()) {
            clearChoiceSelections(doctorNotesDCQuestions?.patientCurrentCondition)
        } else {
            setChoiceSelection(doctorNotesDCQuestions?.patientCurrentCondition, notesInfo.patientCurrentCondition)
        }
        if (notesInfo.patientConditionAfterInitialAssessment.isNullOrEmpty()) {
            clearChoiceSelections(doctorNotesDCQuestions?.patientConditionAfterInitialAssessment)
        } else {
            setChoiceSelection(
                doctorNotesDCQuestions?.patientConditionAfterInitialAssessment,
                notesInfo.patientConditionAfterInitialAssessment,
            )
        }
        updateSaveButtonState()
    }

    fun getSelectedMediaCount(): StateFlow<Int> = selectedMediaCount

    // Resume polling when an AIDA request was already made for this consultation
    fun resumeAidaPollingIfRequested(consultationId: String?) {
        if (!isPollingAida.get()) {
            val requested = getAidaContentRequested(consultationId)
            if (requested?.contentRequested == true) {
                setRequestId(requested.requestId ?: "")
                startAidaPolling()
            }
        }
    }

    /**
     * Stores a default AidaContentRequested for mId.
     */
    fun clearAidaContentRequest() {
        mUCAddEditNotes?.saveAidaContentRequested(mId ?: "", AidaContentRequested())
    }

    fun getShowConsentBottomSheet(): MutableLiveData<Boolean> = showConsentBottomSheet

    fun unmarkIcdDialogShown() {
        val ucAddEditNotes = mUCAddEditNotes
        val notesId = mId ?: ""
        val notesInfo = ucAddEditNotes?.getNotesInfo(notesId)
        notesInfo?.editedFields?.remove("icd_dialog_shown")
        notesInfo?.let { mUCAddEditNotes?.saveNotesInfo(notesId, it) }
    }

    // Delete notes
    fun deleteNotes(): Unit? = mId?.let { mUCAddEditNotes?.deleteNotes(it) }

    fun getShowErrorToast(): StateFlow<Boolean> = showErrorToast

    // Request AIDA-generated content (e.g., finding/chief complaint analysis profile)
    fun requestAidaGeneratedContent(aidaGeneratedContentReqBody: AidaGeneratedContentReqBody) {
        viewModelScope.launch {
            _aidaRequestStatus.value = AidaRequestStatus.Loading
            // The 2-minute time-out and the time AIDA took are counted from this request.
            initialTimeMillis = System.currentTimeMillis()
            isAidaRequestCancelled = false
            // After a 3 s pause, the requested flag is persisted and the stored notes for mId are
            // deleted before the generate call is made.
            delay(3000)
            val aidaContentRequested = AidaContentRequested()
            aidaContentRequested.setAidaContentRequested(true)
            saveAidaContentRequested(aidaContentRequested)
            clearAidaDoctorNotes()
            getPrescriptionRepository()?.generateAidaDoctorNotes(
                aidaGeneratedContentReqBody,
                object : PrescriptionRepository.IPrescriptionRepositoryCallback<AidaDoctorNotes> {
                    override fun onSuccess(response: AidaDoctorNotes?) {
                        val requestId = response?.requestId
                        // A reply without a request id is treated like a failure, and the error UI
                        // is shown.
                        if (!requestId.isNullOrEmpty()) {
                            setRequestId(requestId)
                            startAidaPolling()
                            startAIDASaveTimer()
                        } else {
                            setAidaErrorOccuredUI()
                        }
                    }

                    override fun onFailure(ucError: UCError?) {
                        setAidaErrorOccuredUI()
                    }
                },
            )
        }
    }

    fun getShowReplaceContextDialog(): MutableLiveData<Boolean> = showReplaceContextDialog

    /**
     * Marks only the chosen option of the after-assessment question through immutable copies, then
     * makes the result the working copy and writes it back into the config.
     */
    fun selectDcOption(optionId: String) {
        _dcQuestions.update { current ->
            val updatedQuestion =
                current.patientConditionAfterInitialAssessment
                    ?.choices
                    ?.map { choice ->
                        choice.copy(isSelected = choice.externalId == optionId)
                    }?.let { choices ->
                        current.patientConditionAfterInitialAssessment?.copy(choices = choices)
                    }
            current.copy(patientConditionAfterInitialAssessment = updatedQuestion)
        }
        doctorNotesDCQuestions = _dcQuestions.value
        syncDoctorNotesDcQuestions()
    }

    fun clearAidaDoctorNotes(): Unit? = mId?.let { mUCAddEditNotes?.deleteNotes(it) }

    fun getShowSuccessToast(): StateFlow<Boolean> = showSuccessToast

    fun saveAidaContentRequested(aidaContentRequested: AidaContentRequested) {
        mUCAddEditNotes?.saveAidaContentRequested(mId ?: "", aidaContentRequested)
    }

    /**
     * Same flow as selectDcOption, but for the current-condition question, and it also recomputes
     * the button.
     */
    fun selectAdviceOption(optionId: String) {
        _dcQuestions.update { current ->
            val updatedQuestion =
                current.patientCurrentCondition
                    ?.choices
                    ?.map { choice ->
                        choice.copy(isSelected = choice.externalId == optionId)
                    }?.let { choices ->
                        current.patientCurrentCondition?.copy(choices = choices)
                    }
            current.copy(patientCurrentCondition = updatedQuestion)
        }
        doctorNotesDCQuestions = _dcQuestions.value
        syncDoctorNotesDcQuestions()
        updateSaveButtonState()
    }

    fun getStatePrimaryDiagnosisCode(): StateFlow<DiagnosisCode?> = statePrimaryDiagnosisCode

    /**
     * Creates empty notes when there are none, writes the primary code string as diagnosis (null
     * without a primary) and the ICD codes, and removes the icd_dialog_shown marker. It logs debug
     * details when the notes were fresh or mId is empty, and then saves.
     */
    fun saveDiagnosisInfo() {
        val createdFreshNotes = mNotesInfo == null
        if (mNotesInfo == null) {
            mNotesInfo = NotesInfo()
        }
        mNotesInfo?.diagnosis = primaryDiagnosisCode?.code
        mNotesInfo?.saveDiagnosisInfo(
            primaryDiagnosisCode,
            secondaryDiagnosisCodes,
        )
        mNotesInfo?.editedFields?.remove("icd_dialog_shown")

        if (createdFreshNotes || mId.isNullOrEmpty()) {
            Utils.logDoctorNotesDebug(
                NotesComposableViewModel::class.java.simpleName,
                "saveDiagnosisInfo",
                "consultationId: $mId | createdFreshNotes: $createdFreshNotes | " +
                    "${Utils.describeNotesInfo(mNotesInfo)} | caller: ${Utils.getCallStack()}",
            )
        }

        mUCAddEditNotes?.saveNotesInfo(mId ?: "", mNotesInfo ?: return)
    }

    /**
     * For types other than online and pd_erx_consultation, the button needs a primary code (with
     * ICD) or a diagnosis of at least 5 characters (without ICD), plus symptoms of at least 5
     * characters and valid DC answers. Online and PD types also need a profile answer, where "not
     * the patient" requires a complete profile, a revise reason in the revise flow, and changed
     * notes.
     */
    fun updateSaveButtonState() {
        if (consultationType != "online" && consultationType != "pd_erx_consultation") {
            _isSaveButtonEnabled.value =
                if (isICDEnabled.value) {
                    statePrimaryDiagnosisCode.value?.code != null &&
                        symptoms.value.length >= 5 &&
                        areDcQuestionsValid()
                } else {
                    symptoms.value.length >= 5 &&
                        _diagnosis.value.length >= 5 &&
                        areDcQuestionsValid()
                }
            return
        }
        _isSaveButtonEnabled.value =
            if (isICDEnabled.value) {
                statePrimaryDiagnosisCode.value?.code != null &&
                    symptoms.value.length >= 5 &&
                    isCorrectProfileSelected.value != null &&
                    (isCorrectProfileSelected.value == true || isPatientProfileComplete()) &&
                    areDcQuestionsValid() &&
                    isReviseReasonValid() &&
                    !isNotesUnchanged()
            } else {
                symptoms.value.length >= 5 &&
                    _diagnosis.value.length >= 5 &&
                    isCorrectProfileSelected.value != null &&
                    (isCorrectProfileSelected.value == true || isPatientProfileComplete()) &&
                    areDcQuestionsValid() &&
                    isReviseReasonValid() &&
                    !isNotesUnchanged()
            }
    }

    fun dismissReplaceContextDialog() {
        showReplaceContextDialog.postValue(false)
    }

    fun getStatePrimaryDiagnosisDescription(): StateFlow<String?> =
        statePrimaryDiagnosisDescription

    /**
     * Stored under the consultation id, or "" when it is null; a null doctor is not saved.
     */
    fun saveDoctor(
        consultationId: String?,
        doctor: Doctor?,
    ) {
        doctor?.let { mUCAddEditNotes?.saveDoctor(consultationId ?: "", doctor) }
    }

    /**
     * Returns the segment after /upload/: "/a/upload/x1/p.png" gives "x1", and "" when there is no
     * match.
     */
    fun extractUploadFolder(url: String): String {
        // Matches: /upload/<folder>/
        val regex = Regex("/upload/([^/]+)/")
        return regex.find(url)?.groupValues?.get(1) ?: ""
    }

    fun getStateSecondaryDiagnosisCodes(): StateFlow<List<DiagnosisCode>> = stateSecondaryDiagnosisCodes

    fun saveGeneratedByAIDA(aida: GeneratedByAida) {
        Timber.d("saveGeneratedByAIDA, ${aida.generatedByAida}")
        mUCAddEditNotes?.saveGeneratedByAida(mId ?: "", aida)
    }

    /**
     * True only when the stored notes list primary_diagnosis and the icd_dialog_shown marker is
     * absent; false when nothing is stored.
     */
    fun wasPrimaryDiagnosisEdited(): Boolean {
        val ucAddEditNotes = mUCAddEditNotes
        val notesId = mId ?: ""
        val notesInfo = ucAddEditNotes?.getNotesInfo(notesId)
        Timber.d("wasPrimaryDiagnosisEdited - ${notesInfo?.editedFields?.contains("primary_diagnosis") == true}")
        return notesInfo?.editedFields?.contains("primary_diagnosis") == true &&
            notesInfo.editedFields?.contains("icd_dialog_shown") == false
    }

    /**
     * Runs on Dispatchers.IO. On success, the public URLs of the returned documents are appended,
     * and documents without one are skipped. On either result, the media list becomes the chat
     * media and URL signing starts.
     */
    fun fetchMultigetDocument(
        documentIds: List<String>,
        consultationId: String,
        chatMediaList: List<ImageModel>,
    ) {
        _documentMediaStatus.value = DocumentMediaFetchStatus.Loading(0)
        viewModelScope.launch(Dispatchers.IO) {
            val documentUrls = ArrayList<String>()
            val failedDocumentIds = ArrayList<String>()
            getPrescriptionRepository()?.fetchMultigetDocument(
                documentIds,
                consultationId,
                object : PrescriptionRepository.IPrescriptionRepositoryCallback<List<MultiGetDocumentData>> {
                    override fun onSuccess(urls: List<MultiGetDocumentData>?) {
                        urls?.let { documents -> documentUrls.addAll(documents.mapNotNull { it.publicUrl }) }
                        patientDocumentMediaList.addAll(documentUrls)
                        _mediaList.value = chatMediaList
                        performUrlSigning(chatMediaList, consultationId)
                    }

                    override fun onFailure(ucError: UCError?) {
                        failedDocumentIds.addAll(documentIds)
                        _mediaList.value = chatMediaList
                        performUrlSigning(chatMediaList, consultationId)
                    }
                },
            )
        }
    }

    fun getSymptomsValue(): String = _symptoms.value

    /**
     * Rebuilds a fresh NotesInfo from the arguments plus class state: comments, ICD codes, brief,
     * AIDA flags, revise reason, profile, media and DC answers. It merges editedFields from the
     * in-memory and stored notes so that markers survive the replacement, stores it under mId, and
     * updates an existing rest letter's diagnosis code.
     */
    fun saveNotes(
        symptoms: String,
        diagnosis: String,
        advice: String,
        isCorrectProfileSelected: Boolean?,
    ) {
        if (mId.isNullOrEmpty() || mId == "DISCARD_INDICATOR_ID") return
        // Marked reviewed before the value is read below, so the saved isReviewedForAirbender is
        // true whenever the notes were unreviewed; a null value stays null.
        if (mNotesInfo?.isReviewed == false) mNotesInfo?.isReviewed = true
        val notesInfo: NotesInfo = NotesInfo()
        val isAiGeneratedNotes: Boolean = isGeneratedByAida(mId)
        val mComments: String? = mNotesInfo?.comments
        val consultationBrief =
            mUCAddEditNotes?.getAidaDoctorNotesInfo(mId ?: "")?.consultationBrief
                ?: ""
        val mReviseReason: String = _reviseReason.value
        val isReviewedForAirbender = mNotesInfo?.isReviewed
        val mAiGeneratedNotesFlow = mNotesInfo?.airbenderGeneratedDocuments == true
        notesInfo.setNotes(
            symptoms,
            diagnosis,
            advice,
            mComments,
            primaryDiagnosisCode,
            secondaryDiagnosisCodes,
            null,
            null,
            isCorrectProfileSelected,
            consultationBrief,
            null,
            isAiGeneratedNotes,
            isBackPressed,
            mReviseReason,
            isReviewedForAirbender,
            mAiGeneratedNotesFlow,
        )
        notesInfo.consultedPatientName = _patientProfileEditState.value.name
        notesInfo.consultedPatientGender = _patientProfileEditState.value.gender
        notesInfo.consultedPatientAge = _patientProfileEditState.value.age
        notesInfo.consultedPatientWeight = _patientProfileEditState.value.weight
        // Update flags before saving notes
        if (mNotesInfo?.symptoms != symptoms) {
            setSymptomsAidaGenerated(false)
        }
        // Save new media list with selections
        notesInfo.patientMedia =
            _mediaList.value.toMutableList().filter { it.isSelected && it.documentId == null }
        mNotesInfo?.patientMedia =
            _mediaList.value.toMutableList().filter { it.isSelected && it.documentId == null }
        // Save documentMedia with document URLs
        notesInfo.documentMedia =
            _mediaList.value.toMutableList()
                .filter { it.isSelected && it.documentId != null }
                .map { it.documentId ?: "" }
                .toMutableList()
        mNotesInfo?.documentMedia =
            _mediaList.value.toMutableList()
                .filter { it.isSelected && it.documentId != null }
                .map { it.documentId ?: "" }
                .toMutableList()
        populateConditionFields(notesInfo)
        notesInfo.isAiGeneratedNotesFlow = airbenderGeneratedDocuments
        notesInfo.notesSummarizedByAida = notesSummarizedByAida
        if (!notesInfo.editedFields.contains("icd_dialog_shown") &&
            mNotesInfo?.editedFields?.contains("icd_dialog_shown") == true
        ) {
            notesInfo.editedFields.add("icd_dialog_shown")
        }
        mUCAddEditNotes?.getNotesInfo(mId ?: "")?.let { existingNotesInfo ->
            existingNotesInfo.editedFields?.forEach { field ->
                if (!notesInfo.editedFields.contains(field)) {
                    notesInfo.editedFields.add(field)
                }
            }
        }
        // Save notes and update local reference
        mNotesInfo = notesInfo
        mUCAddEditNotes?.saveNotesInfo(mId ?: "", notesInfo)
        // Update rest letter if exists
        val restLetter = mUCAddEditRest?.getRestLetter(mId ?: "")
        // A rest letter is updated only when it has a patient name and a primary code is set.
        if (restLetter != null && !TextUtils.isEmpty(restLetter.patientName)) {
            primaryDiagnosisCode?.let { code ->
                restLetter.diagnosisCode = code
                mUCAddEditRest?.saveRestLetter(mId ?: "", restLetter)
            }
        }
    }

    /**
     * The default picks are read from mNotesInfo at call time. The chat attachments are fetched on
     * Dispatchers.IO and only URLs ending in an image extension are kept, in any letter case. On
     * success the list is rebuilt from scratch.
     */
    fun fetchPatientMedia(consultationId: String, chosen: List<ImageModel> = mNotesInfo?.mediaUrlList.orEmpty()) {
        _patientMediaStatus.value = PatientMediaFetchStatus.Loading(0)
        viewModelScope.launch(Dispatchers.IO) {
            val medias = ArrayList<ImageModel>()
            getPrescriptionRepository()?.getChatAttachments(
                consultationId,
                object : PrescriptionRepository.IPrescriptionRepositoryCallback<ApiChatAttachments> {
                    override fun onSuccess(result: ApiChatAttachments?) {
                        // Image attachments only, converted as NotesViewModel.fetchPatientMedia does.
                        val imageUrlRegex = Regex("\\.(jpg|jpeg|png|gif|bmp)$", RegexOption.IGNORE_CASE)
                        result?.results?.comments?.forEach { attachments ->
                            if (imageUrlRegex.containsMatchIn(attachments.payload.url)) {
                                // Once the doctor has picked, or when the notes keep no pick, a listed photo stays as it is
                                // (a late answer undoes no tap); else it is picked as the notes keep it (all picked at first).
                                val url = attachments.payload.url
                                // No saved picks means every image starts selected; otherwise an
                                // image is selected only when its URL is among the picks.
                                val picked = chosen.isEmpty() || chosen.any { it.mediaUrl == url }
                                // An image already listed keeps its current entry when the doctor
                                // has tapped or there are no saved picks. For example, one the
                                // doctor deselected stays deselected when this reply arrives late.
                                val listed = _mediaList.value.firstOrNull { it.mediaUrl == url }?.takeIf { mediaPickedByDoctor || chosen.isEmpty() }
                                medias.add(listed ?: ImageModel("jpg", url, false, picked, timestamp = attachments.timestamp, payload = attachments.payload))
                            }
                        }
                        _mediaList.value = medias
                        _selectedMediaCount.value = medias.count { it.isSelected }
                        _patientMediaStatus.value = PatientMediaFetchStatus.Success(medias)
                    }

                    override fun onFailure(ucError: UCError?) {
                        Timber.d("onFailure $ucError")
                        // The error code becomes a string, which is "null" when ucError is null.
                        _patientMediaStatus.value = PatientMediaFetchStatus.Error(ucError?.code.toString())
                    }
                },
            )
        }
    }

    fun getSymptoms(): StateFlow<String> = symptoms

    /**
     * Only the provider id is used from the response; a failure leaves providerId as it was.
     */
    fun fetchBenefitAdjustment() {
        mId?.let { id ->
            prescriptionRepository?.getBenefitAdjustment(
                id,
                object :
                    PrescriptionRepository.IPrescriptionRepositoryCallback<BenefitAdjustment> {
                    override fun onSuccess(benefitAdjustment: BenefitAdjustment?) {
                        setProviderId(benefitAdjustment?.providerId)
                    }

                    override fun onFailure(ucError: UCError?) {
                        Timber.d("Failed")
                    }
                },
            )
        }
    }

    fun getToolbarTitle(): LiveData<Int> = _toolbarTitle

    /**
     * Unlike setAiConsent, this wraps the caller's callback and forwards success and failure
     * unchanged.
     */
    fun setAIConsent(
        source: String,
        value: Boolean,
        callback: PrescriptionRepository.IPrescriptionRepositoryCallback<Boolean>,
    ) {
        prescriptionRepository?.setPrescriptionFlag(
            source,
            value,
            object : PrescriptionRepository.IPrescriptionRepositoryCallback<Boolean> {
                override fun onSuccess(result: Boolean?) {
                    callback.onSuccess(result)
                }

                override fun onFailure(ucError: UCError?) {
                    callback.onFailure(ucError)
                }
            },
        )
    }

    fun getAdviceValue(): String = _advice.value

    /**
     * Each returned code is matched by external_id, and the primary is checked first. Because the
     * id list also contains the primary id, the primary code never lands among the secondaries. A
     * null or empty list leaves the notes untouched; otherwise the secondary list is replaced.
     */
    fun attachDiagnosisCodes(
        doctorNotes: NotesInfo,
        secondaryDiagnosisCodes: List<String>,
        diagnosisCodes: List<DiagnosisCode>?,
    ): NotesInfo {
        diagnosisCodes?.let {
            if (it.isNotEmpty()) {
                val secondaryDiagnosisList = mutableListOf<DiagnosisCode>()
                diagnosisCodes.forEach { item ->
                    when {
                        item.external_id == doctorNotes.primaryDiagnosisCodeBackend -> {
                            doctorNotes.icdDiagnosis.primaryDiagnosis = item
                        }

                        secondaryDiagnosisCodes.contains(item.external_id) -> {
                            secondaryDiagnosisList.add(item)
                        }
                    }
                }
                doctorNotes.icdDiagnosis.secondaryDiagnosis = secondaryDiagnosisList
            }
        }
        return doctorNotes
    }

    fun setAdvice(advice: String) {
        markAdviceEdited(advice)
        _advice.value = advice
        updateSaveButtonState()
    }

    fun getAdvice(): StateFlow<String> = advice

    // Update airbender flag when notes are loaded or updated
    fun updateAirbenderFlag(): Boolean {
        val notesInfo = mUCAddEditNotes?.getNotesInfo(mId ?: "")
        airbenderGeneratedDocuments = notesInfo?.isAiGeneratedNotesFlow ?: false
        return notesInfo != null && notesInfo.isAiGeneratedNotesFlow
    }

    /**
     * The flow and the persisted marker are set together, so a reopened screen can resume polling.
     */
    fun setAidaContentRequested(aidaContentRequested: Boolean) {
        _isAidaContentRequested.value = aidaContentRequested
        val aida = AidaContentRequested()
        aida.setAidaContentRequested(aidaContentRequested)
        saveAidaContentRequested(aida)
    }

    fun getAdviceHeight(): StateFlow<Int> = adviceHeight

    fun getIsAidaContentRequested(): StateFlow<Boolean> = isAidaContentRequested

    /**
     * The error status, the cleared request flag and the polling release are applied after a 100
     * ms delay in viewModelScope.
     */
    fun setAidaErrorOccuredUI() {
        viewModelScope.launch {
            delay(100)
            _aidaRequestStatus.value = AidaRequestStatus.UnexpectedError
            setAidaContentRequested(false)
            isPollingAida.set(false)
        }
    }

    fun getAidaCancelButtonVisible(): StateFlow<Boolean> = aidaCancelButtonVisible

    /**
     * Asks the global config whether generative AI is on for
     * DoctorNotesActivity.CONSULTATION_TYPE; false without a config.
     */
    fun hasConsultationType(): Boolean =
        Prescription.prescriptionConfig?.isGenerativeAiEnabledFor(
            DoctorNotesActivity.CONSULTATION_TYPE,
        ) ?: false

    fun setAidaErrorOfReRendering(isError: Boolean) {
        isAidaErrorOfReRendering = isError
    }

    // Fetch aida content requested value
    fun getAidaContentRequested(consultationId: String?): AidaContentRequested? =
        mUCAddEditNotes?.getAidaContentRequested(consultationId ?: "")

    fun getIsAidaGeneratedAdvice(): StateFlow<Boolean> = isAidaGeneratedAdvice

    fun setSymptomsAidaGenerated(isAidaGenerated: Boolean) {
        _isAidaGeneratedSymptoms.value = isAidaGenerated
    }

    /**
     * Adds word counts of the stored symptoms, brief and advice, with "" when a field is empty,
     * and the stored primary ICD code. These come from storage, not from the on-screen flows.
     */
    fun addNotesAttributes(
        amplitudeAttributes: HashMap<String, Any>,
        consultationId: String,
    ) {
        val mNotesInfo = mUCAddEditNotes?.getNotesInfo(consultationId)
        amplitudeAttributes.run {
            put(
                "symptoms_words",
                mNotesInfo?.symptoms?.takeIf {
                    it.isNotEmpty()
                }?.countWords() ?: "",
            )
            put(
                "summary_words",
                mNotesInfo?.consultationBrief?.takeIf { it.isNotEmpty() }?.countWords()
                    ?: "",
            )
            put(
                "possible_advice",
                mNotesInfo?.advice?.takeIf {
                    it.isNotEmpty()
                }?.countWords() ?: "",
            )
            put("icd-10", mNotesInfo?.icdDiagnosis?.primaryDiagnosis?.code ?: "")
        }
    }

    fun getIsAidaGeneratedConsultationBrief(): StateFlow<Boolean> =
        isAidaGeneratedConsultationBrief

    fun getAidaGeneratedResponse(): StateFlow<Boolean> = aidaGeneratedResponse

    fun getIsAidaGeneratedPrimaryDiagnosis(): StateFlow<Boolean> =
        isAidaGeneratedPrimaryDiagnosis

    /**
     * Increments the stored count for this button, for example 2 to 3, saves it and reports the
     * new count.
     */
    fun recordButtonClick(
        buttonName: String,
        isAidaGenerated: Boolean?,
    ) {
        var click =
            mUCAddEditNotes?.getButtonClick(mId ?: "", buttonName)?.numberOfClicks ?: 0
        click++
        val newClick = ButtonClick()
        newClick.setButtonClick(click, buttonName)
        mUCAddEditNotes?.saveButtonClick(mId ?: "", newClick)
        trackButtonClick(click, buttonName, isAidaGenerated)
    }

    fun getAidaRequestStatus(): StateFlow<AidaRequestStatus> = aidaRequestStatus

    fun getIsAidaGeneratedProfile(): StateFlow<Boolean> = isAidaGeneratedProfile

    /**
     * Sets both the storage key and the consultation id used for AIDA requests.
     */
    fun setConsultationId(consultationId: String) {
        mId = consultationId
        mConsultationId = consultationId
    }

    /**
     * Picks the server notes entry with the highest reviseVersion. When that entry carries
     * newNotesInfo, the revise flow starts and its airbender flag is copied onto the original and
     * in-memory notes.
     */
    fun fetchConsultation() {
        mId?.let { id ->
            prescriptionRepository?.getConsultation(
                id,
                object :
                    PrescriptionRepository.IPrescriptionRepositoryCallback<Consultation> {
                    override fun onSuccess(consultation: Consultation?) {
                        if (consultation == null) return
                        val consultationNotesList = consultation.consultationNotes.notesInto
                        var newNotesInfo =
                            consultationNotesList
                                .maxByOrNull { it.reviseVersion }
                                ?.newNotesInfo
                        newNotesInfo?.airbenderGeneratedDocuments =
                            consultationNotesList
                                .maxByOrNull { it.reviseVersion }
                                ?.airbenderGeneratedDocuments == true
                        if (newNotesInfo != null) {
                            getReviseFlow().value = true
                            getOriginalNotesInfo()?.airbenderGeneratedDocuments =
                                consultationNotesList
                                    .maxByOrNull { it.reviseVersion }
                                    ?.airbenderGeneratedDocuments == true
                            getNotesInfo()?.airbenderGeneratedDocuments =
                                consultationNotesList
                                    .maxByOrNull { it.reviseVersion }
                                    ?.airbenderGeneratedDocuments == true
                        } else {
                            newNotesInfo = getUcAddEditNotes()?.getNotesInfo(getNotesId() ?: "")
                        }
                        // The newest version, or null when there are none, becomes the baseline
                        // for isNotesUnchanged.
                        setOriginalNotesInfo(consultationNotesList.maxByOrNull { it.reviseVersion }?.newNotesInfo)
                        if (getReviseFlow().value) {
                            _toolbarTitle.value = R.string.revise_flow_doctor_note_title
                        } else {
                            _toolbarTitle.value = R.string.write_doctor_note
                        }
                        val hasNotes = getUcAddEditNotes()?.hasNotes(getNotesId() ?: "") == true
                        // In the revise flow, locally stored notes win over the server copy;
                        // otherwise the newest server notes, or the stored notes when there are no
                        // server notes, are loaded.
                        val notesInfo =
                            if (getReviseFlow().value && hasNotes) {
                                getUcAddEditNotes()?.getNotesInfo(getNotesId() ?: "")
                            } else {
                                newNotesInfo
                            }
                        notesInfo?.let {
                            // Must run before loadNotesInfo, so that the fallback diagnosis and
                            // symptoms are what get loaded.
                            applyFallbackDiagnosisIfNeeded(it, consultation.consultationNotes.aidaSubStatus)
                        }
                        loadNotesInfo(notesInfo)
                        // DC questions are set from the category and the answers applied only
                        // after loading, because they read mNotesInfo.
                        setDcConsultationCategory(consultation.consultationNotes.dcConsultationCategory)
                        getNotesInfo()?.let {
                            applyDcAnswers(it, consultation.consultationNotes.dcConsultationCategory)
                        }
                    }

                    override fun onFailure(ucError: UCError?) {
                        Timber.d("Error Fetching notesInfo in Doctor notes detail Screen")
                    }
                },
            )
        }
    }

    fun getIsAidaGeneratedSecondaryDiagnosis(): StateFlow<Boolean> =
        isAidaGeneratedSecondaryDiagnosis

    fun getConsultationId(): String? = mConsultationId

    fun getIsAidaGeneratedSymptoms(): StateFlow<Boolean> = isAidaGeneratedSymptoms

    fun setDiagnosis(diagnosis: String) {
        _diagnosis.value = diagnosis
        updateSaveButtonState()
    }

    /**
     * Also refreshes the airbender flag; false when no notes are stored.
     */
    fun isNotesReviewed(): Boolean {
        val noteInfo = mUCAddEditNotes?.getNotesInfo(mId ?: "")
        updateAirbenderFlag()
        return noteInfo?.isReviewed == true
    }

    /**
     * Marks the primary as chosen by hand, so that pending ICD lookups cannot replace it, then
     * saves the notes with the given values.
     */
    fun savePrimaryDiagnosis(
        primaryDiagnosisCode: DiagnosisCode?,
        symptoms: String,
        diagnosis: String,
        advice: String,
        isCorrectProfileSelected: Boolean?,
    ) {
        checkPrimaryDiagnosisChange(primaryDiagnosisCode)
        isPrimaryDiagnosisManuallyEdited = true
        this.primaryDiagnosisCode = primaryDiagnosisCode
        _statePrimaryDiagnosisCode.value = primaryDiagnosisCode
        saveNotes(symptoms, diagnosis, advice, isCorrectProfileSelected)
    }

    fun getDcQuestions(): StateFlow<SubCategory> = dcQuestions

    /**
     * True once the stored notes have a sent date.
     */
    fun isNotesSent(): Boolean {
        val notesInfo = mUCAddEditNotes?.getNotesInfo(mId ?: "")
        return notesInfo?.sentDate != null
    }

    fun setPrimaryIcdDescription(primaryIcdDescription: String) {
        _statePrimaryDiagnosisDescription.value = primaryIcdDescription
    }

    fun getDiagnosis(): StateFlow<String> = diagnosis

    fun setBackPressed(backPressed: Boolean) {
        isBackPressed = backPressed
    }

    /**
     * Reloads the doctor for mId into the cached field, then adds id, name, speciality and the
     * doctor_type attribute, with "" for any that are missing.
     */
    fun addDoctorAttributes(amplitudeAttributes: HashMap<String, Any>) {
        doctor = mUCAddEditNotes?.getDoctor(mId ?: "")
        amplitudeAttributes["doctor_id "] = doctor?.id ?: ""
        amplitudeAttributes["doctor_name "] = doctor?.fullName ?: ""
        amplitudeAttributes["doctor_speciality"] =
            doctor?.formattedDoctorSpeciality ?: ""
        amplitudeAttributes["doctor_type"] =
            doctor
                ?.attributes
                ?.find {
                    it.key == "doctor_type"
                }?.value ?: ""
    }

    fun isCorrectProfileSelectedFlow(): StateFlow<Boolean?> = isCorrectProfileSelected

    fun setError(error: UCError?) {
        this.error = error
    }

    fun fetchDoctor(consultationId: String?): Doctor? = mUCAddEditNotes?.getDoctor(consultationId ?: "")

    /**
     * Only a present, non-optional question has to be answered.
     */
    fun isFormatApplicable(question: QuestionAnswerFormat?): Boolean =
        question != null && question.isOptional.not()

    /**
     * Stores the AIDA marker together with the seconds it took.
     */
    fun saveAidaGeneratedTime(
        isGeneratedByAida: Boolean,
        timeTakenToGenerate: Long,
    ) {
        val alreadyGenerated = GeneratedByAida()
        alreadyGenerated.setGeneratedByAida(isGeneratedByAida, timeTakenToGenerate)
        saveGeneratedByAIDA(alreadyGenerated)
    }

    fun getError() = error

    /**
     * False for a missing question, missing choices or no selected choice.
     */
    fun hasSelectedChoice(question: QuestionAnswerFormat?): Boolean {
        return question?.let { questionAnswerFormat ->
            questionAnswerFormat.choices?.let { choices ->
                choices.isNotEmpty() && choices.any { it.isSelected }
            } ?: false
        } ?: false
    }

    // Check if ICD support is enabled
    fun updateIcdEnabled() {
        // ICD is on only when the NotesFragment preference for mId is a non-empty string; a null
        // mId or a missing delegate gives false.
        val supported =
            !(
                mId?.let {
                    PrescriptionConfig.getInstance().apotikLiteDelegate?.lookupPreference(
                        "NotesFragment",
                        it,
                    )
                }
                ).isNullOrEmpty()
        _isICDEnabled.value = supported
    }

    fun getFormMediaList(): ArrayList<String> = formMediaList

    fun isDigitalClinicConsultation(): Boolean = Utils.isDigitalClinic(consultationType)

    fun setInitialTimeMillis(initialTimeMillis: Long) {
        this.initialTimeMillis = initialTimeMillis
    }

    /**
     * Looks up the codes by backend id. A reply is attached and placed only while the primary was
     * not chosen by hand; failures are logged only.
     */
    fun getICDCodesDetails(
        icdExternalIds: List<String>,
        doctorNotesInfo: NotesInfo,
    ) {
        prescriptionRepository?.getDiagnosisCodesByIds(
            icdExternalIds,
            object : PrescriptionRepository.IPrescriptionRepositoryCallback<List<DiagnosisCode>> {
                override fun onSuccess(diagnosisCodes: List<DiagnosisCode>?) {
                    if (!isPrimaryDiagnosisManuallyEdited) {
                        updateDiagnosisFromLocal(
                            attachDiagnosisCodes(doctorNotesInfo, icdExternalIds, diagnosisCodes),
                        )
                    }
                }

                override fun onFailure(ucError: UCError?) {
                    Timber.d("onFailure $ucError")
                }
            },
        )
    }

    /**
     * True only when the grouping flag is on and the type is listed; any exception while reading
     * the config gives false.
     */
    fun isConsultationConfigEnabled(): Boolean =
        try {
            Prescription.prescriptionConfig?.consultationGroupConfig?.let { consultationConfigGroup ->
                val isEnabled = consultationConfigGroup.groupingConsultationsFeatureFlag
                val supportedTypes = consultationConfigGroup.supportedConsultationTypes
                isEnabled && consultationType in supportedTypes
            } ?: false
        } catch (e: Exception) {
            false
        }

    fun setIsAidaGeneratedAdvice(isAidaGeneratedAdvice: Boolean) {
        _isAidaGeneratedAdvice.value = isAidaGeneratedAdvice
    }

    fun isIcdEnabledFlow(): StateFlow<Boolean> = isICDEnabled

    fun setCorrectProfileSelected(isCorrect: Boolean?) {
        _isCorrectProfileSelected.value = isCorrect
        updateSaveButtonState()
    }

    fun getInitialTimeMillis() = initialTimeMillis

    /**
     * Also refreshes notesSummarizedByAida from storage; false when nothing is stored.
     */
    fun isNotesSummarizedByAida(): Boolean {
        val notesInfo = mUCAddEditNotes?.getNotesInfo(mId ?: "")
        notesSummarizedByAida = notesInfo?.notesSummarizedByAida ?: false
        return notesInfo != null && notesInfo.notesSummarizedByAida
    }

    fun setAidaDoctorNotesInfo(aidaDoctorNotesInfo: AidaDoctorNotesInfo?) {
        mAidaDoctorNotesInfo = aidaDoctorNotesInfo
    }

    fun getCorrectProfileSelected(): Boolean? = _isCorrectProfileSelected.value

    /**
     * An after-assessment question that is missing or optional counts as valid; otherwise one of
     * its choices must be selected.
     */
    fun isDcDiagnosisValid(): Boolean {
        val isDcDiagnosisApplicable =
            isFormatApplicable(doctorNotesDCQuestions?.patientConditionAfterInitialAssessment)
        return if (isDcDiagnosisApplicable) {
            hasSelectedChoice(doctorNotesDCQuestions?.patientConditionAfterInitialAssessment)
        } else {
            true
        }
    }

    /**
     * Changes only the storage key; mConsultationId keeps its value.
     */
    fun setNotesId(notesId: String?) {
        mId = notesId
    }
}
