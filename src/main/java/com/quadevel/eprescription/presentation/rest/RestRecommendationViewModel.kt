/*
 * Loads a rest letter for one consultation, lets the user edit it, and saves or discards it. The
 * letter comes from one of two paths. If the consultation already has rest recommendations, it is
 * a revision: the newest one seeds the form and the diagnosis is resolved from the doctor's newest
 * note. Otherwise a locally stored letter or the notes recommendation is used. Each edit goes
 * through updateLetter, which publishes new UI state and recomputes isSubmitEnabled. One-off
 * actions such as the date picker, finishing or the leave dialog are sent as RestUiEvent values
 * through a channel.
 */
package com.quadevel.eprescription.presentation.rest

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.datetime.QuadeVelDateTimeFormatter
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.data.source.remote.ICDUtils
import com.quadevel.eprescription.domain.model.Consultation
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.RestLetter
import com.quadevel.eprescription.domain.model.SubmitRevisedRecommendation
import com.quadevel.eprescription.domain.repository.PrescriptionRepository

import java.util.Calendar

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Pattern used to format the date handed to the date picker: two-digit day, two-digit month,
 * four-digit year.
 */
private const val DATE_FORMAT = "dd-MM-yyyy"

/**
 * ViewModel for the Rest Recommendation screen.
 */
class RestRecommendationViewModel(
    private val prescriptionRepository: PrescriptionRepository,
    private val prescriptionConfig: PrescriptionConfig = PrescriptionConfig.getInstance()
) : ViewModel() {

    /**
     * Holds the letter being edited and the revised-flow flag; updateLetter is the only place that
     * replaces the letter.
     */
    private val _uiState = MutableStateFlow(RestLetterUiState())
    val uiState: StateFlow<RestLetterUiState> = _uiState.asStateFlow()

    /**
     * Events are received through receiveAsFlow, so each is consumed once. The buffer lets send
     * return without waiting for a collector until it fills.
     */
    private val _uiEvents = Channel<RestUiEvent>(Channel.BUFFERED)
    val uiEvents: Flow<RestUiEvent> = _uiEvents.receiveAsFlow()

    /**
     * Derived flag, recomputed by updateSubmitEnabled after every change to the letter or the
     * revise reason.
     */
    private val _isSubmitEnabled = MutableStateFlow(false)
    val isSubmitEnabled: StateFlow<Boolean> = _isSubmitEnabled.asStateFlow()

    /**
     * Revise-reason inputs that updateSubmitEnabled reads; the free text only counts while "other"
     * is selected.
     */
    private var isOtherReviseReasonSelected = false
    private var reviseOtherText = ""
    var reviseReasonSelected = false
        private set

    /**
     * Newest doctor note and newest remote rest letter by reviseVersion, kept from
     * fetchConsultation; applyNotesInfo reads the remote letter to seed a new letter.
     */
    var remoteDoctorNote: NotesInfo? = null
    var remoteRestLetter: RestLetter? = null
    var isRevisedFlow = false

    /**
     * Baseline taken when a letter is built from notes; in the revised flow, submit stays off
     * until the start date or day count differs from it.
     */
    private var originalRestLetter: RestLetter? = null

    /**
     * Chooses between the revised path, which starts when any remote rest recommendation exists,
     * and the local path through loadRestLetter.
     */
    fun fetchConsultation(consultationId: String) {
        prescriptionRepository.getConsultation(
            consultationId,
            object : PrescriptionRepository.IPrescriptionRepositoryCallback<Consultation> {
                override fun onSuccess(consultation: Consultation?) {
                    // Null-safe chain: with no consultation or no notes this stays null, and the
                    // later ICD lookups are skipped.
                    remoteDoctorNote = consultation?.consultationNotes?.notesInto?.maxByOrNull { it.reviseVersion }

                    val restRecommendations = consultation?.consultationNotes?.restRecommendations
                    if (!restRecommendations.isNullOrEmpty()) {
                        isRevisedFlow = true
                        _uiState.update { it.copy(isRevisedFlow = true) }
                        // The highest reviseVersion is the current version. If there is no doctor
                        // note, no letter is built on this path.
                        remoteRestLetter = restRecommendations.maxByOrNull { it.reviseVersion }
                        remoteDoctorNote?.let { fetchICDDetailFromCodes(it) }
                    } else {
                        loadRestLetter(consultationId)
                    }
                }

                // Failures are only logged, so the state keeps its empty letter.
                override fun onFailure(error: UCError?) {
                    Timber.e(error.toString())
                }
            }
        )
    }

    /**
     * A stored letter is only used once it has a diagnosis code; otherwise the letter is rebuilt
     * from the notes recommendation.
     */
    fun loadRestLetter(consultationId: String) {
        val restLetter = prescriptionRepository.getRestLetter(consultationId)
        if (restLetter?.diagnosisCode != null) {
            updateLetter(restLetter)
        } else {
            loadRecommendation(consultationId)
        }
    }

    /**
     * Only handles NotesInfo content; any other recommendation type leaves the state unchanged.
     */
    private fun loadRecommendation(consultationId: String) {
        val recommendation = prescriptionRepository.getNotesRecommendation(consultationId)
        if (recommendation.recommendationContent is NotesInfo) {
            val notesInfo = recommendation.recommendationContent as NotesInfo
            if (notesInfo.icdDiagnosis.primaryDiagnosis != null) {
                applyNotesInfo(notesInfo)
            } else {
                // With no primary diagnosis in the local notes, the diagnosis is looked up from
                // the doctor note kept by fetchConsultation.
                remoteDoctorNote?.let { fetchICDDetailFromCodes(it) }
            }
        }
    }

    /**
     * Looks up the note's diagnosis code IDs and sets as primary each code whose external_id
     * matches primaryDiagnosisCodeBackend, ignoring case; if several match, the last one wins. It
     * mutates the given notesInfo.
     */
    private fun fetchICDDetailFromCodes(notesInfo: NotesInfo) {
        val diagnosisCodeIds = ICDUtils.getDiagnosisCodes(notesInfo)
        prescriptionRepository.getDiagnosisCodesByIds(
            diagnosisCodeIds,
            object : PrescriptionRepository.IPrescriptionRepositoryCallback<List<DiagnosisCode>> {
                override fun onSuccess(diagnosisCodes: List<DiagnosisCode>?) {
                    diagnosisCodes?.forEach { code ->
                        if (code.external_id.equals(notesInfo.primaryDiagnosisCodeBackend, ignoreCase = true)) {
                            notesInfo.icdDiagnosis.primaryDiagnosis = code
                        }
                    }
                    applyNotesInfo(notesInfo)
                }

                // The letter is still built on failure, just without a resolved diagnosis.
                override fun onFailure(error: UCError?) {
                    Timber.e(error.toString())
                    applyNotesInfo(notesInfo)
                }
            }
        )
    }

    /**
     * Builds a fresh letter: patient name from config, dates, days and revise data from the remote
     * letter, or 0 and false when there is none. The baseline snapshot is taken before
     * updateLetter so the first submit check already compares against it.
     */
    private fun applyNotesInfo(notesInfo: NotesInfo) {
        val letter = RestLetter()
        letter.patientName = prescriptionConfig.prescriptionAcquirer?.name
        letter.startDate = remoteRestLetter?.startDate ?: 0L
        letter.startDateLocal = remoteRestLetter?.startDateLocal
        letter.createdAt = remoteRestLetter?.createdAt ?: 0L
        letter.noOfDays = remoteRestLetter?.noOfDays ?: 0
        letter.reviseVersion = remoteRestLetter?.reviseVersion ?: 0
        letter.maxReviseNoteTime = remoteRestLetter?.maxReviseNoteTime
        letter.reviseFeatureEnabled = remoteRestLetter?.reviseFeatureEnabled ?: false

        if (notesInfo.icdDiagnosis.primaryDiagnosis != null) {
            letter.diagnosisCode = notesInfo.icdDiagnosis.primaryDiagnosis
        }
        originalRestLetter = letter.newRestLetter

        updateLetter(letter)
    }

    /**
     * Zero means no date is set, so the picker opens on the current time.
     */
    fun onStartDateClicked(currentStartDate: Long) {
        val date = if (currentStartDate == 0L) {
            System.currentTimeMillis()
        } else {
            currentStartDate
        }
        val selectedDate = QuadeVelDateTimeFormatter.formatDate(date, DATE_FORMAT)
        viewModelScope.launch { _uiEvents.send(RestUiEvent.ShowDatePicker(selectedDate)) }
    }

    /**
     * Edits a copy and publishes it, leaving the previous state object untouched; this does
     * nothing until a letter is loaded.
     */
    fun onStartDateChanged(startDate: Long) {
        val copy = copyLetter(_uiState.value.restLetter ?: return)
        copy.setStartDate(startDate)
        updateLetter(copy)
    }

    fun onNoOfDaysChanged(noOfDays: Int) {
        val copy = copyLetter(_uiState.value.restLetter ?: return)
        copy.noOfDays = noOfDays
        updateLetter(copy)
    }

    /**
     * Does nothing unless the letter is valid against today's midnight. The trimmed "other" text
     * is written as the revise reason before saving, and the revised flow also posts a sticky
     * submit event before Finish.
     */
    fun onDoneClick(consultationId: String) {
        val letter = _uiState.value.restLetter ?: return
        if (!letter.isValid(todayMidnight())) return
        if (isOtherReviseReasonSelected) {
            onReviseReasonSelected(reviseOtherText.trim())
        }
        saveLetter(consultationId, letter)
        if (isRevisedFlow) {
            val event = SubmitRevisedRecommendation(RecommendationType.REST_LETTER, false)
            viewModelScope.launch { _uiEvents.send(RestUiEvent.PostStickyEvent(event)) }
        }
        viewModelScope.launch { _uiEvents.send(RestUiEvent.Finish) }
    }

    fun saveLetter(consultationId: String, restLetter: RestLetter) {
        prescriptionRepository.saveRestLetter(consultationId, restLetter)
    }

    /**
     * In the revised flow, leaving needs confirmation and nothing is saved here. Otherwise a valid
     * letter is saved automatically and the screen finishes either way.
     */
    fun onBackPressed(consultationId: String) {
        if (isRevisedFlow) {
            viewModelScope.launch { _uiEvents.send(RestUiEvent.ShowLeaveConfirmationDialog) }
            return
        }
        val letter = _uiState.value.restLetter
        if (letter != null && letter.isValid(todayMidnight())) {
            saveLetter(consultationId, letter)
        }
        viewModelScope.launch { _uiEvents.send(RestUiEvent.Finish) }
    }

    /**
     * Clears the stored notes for the consultation before finishing.
     */
    fun onLeaveConfirmed(consultationId: String) {
        discardDraft(consultationId)
        viewModelScope.launch { _uiEvents.send(RestUiEvent.Finish) }
    }

    fun discardDraft(consultationId: String) {
        prescriptionRepository.clearNotes(consultationId)
    }

    /**
     * Clearing the text on deselect keeps old text from counting if "other" is selected again.
     */
    fun onOtherReviseReasonToggled(selected: Boolean) {
        isOtherReviseReasonSelected = selected
        if (!selected) reviseOtherText = ""
        updateSubmitEnabled()
    }

    /**
     * Sets the reason on the current letter object itself rather than a copy, so no new UI state
     * is emitted; only the submit flag is recomputed. With no letter loaded, the flag that a
     * reason was chosen stays false.
     */
    fun onReviseReasonSelected(reason: String) {
        val letter = _uiState.value.restLetter
        if (letter != null) {
            letter.reviseReason = reason
            reviseReasonSelected = true
        }
        updateSubmitEnabled()
    }

    fun onReviseOtherTextChanged(text: String) {
        reviseOtherText = text
        updateSubmitEnabled()
    }

    private fun updateLetter(letter: RestLetter) {
        _uiState.update { it.copy(restLetter = letter) }
        updateSubmitEnabled()
    }

    /**
     * Copies eleven fields into a new RestLetter so that edits do not touch the object already in
     * the state.
     */
    private fun copyLetter(letter: RestLetter): RestLetter {
        return RestLetter().apply {
            this.patientName = letter.patientName
            this.startDate = letter.startDate
            this.startDateLocal = letter.startDateLocal
            this.createdAt = letter.createdAt
            this.noOfDays = letter.noOfDays
            this.diagnosisCode = letter.diagnosisCode
            this.reviseVersion = letter.reviseVersion
            this.reviseReason = letter.reviseReason
            this.maxReviseNoteTime = letter.maxReviseNoteTime
            this.consultationId = letter.consultationId
            this.reviseFeatureEnabled = letter.reviseFeatureEnabled
        }
    }

    /**
     * Revised flow: the letter must be valid, have a valid revise reason, and differ from the
     * baseline. New letter: it only has to be valid, and a null letter gives false.
     */
    private fun updateSubmitEnabled() {
        val state = _uiState.value
        val letter = state.restLetter
        val enabled = if (state.isRevisedFlow) {
            letter != null &&
                letter.isValid(todayMidnight()) &&
                isReviseReasonValid() &&
                !isUnchangedFromOriginal()
        } else {
            letter?.isValid(todayMidnight()) ?: false
        }
        _isSubmitEnabled.value = enabled
    }

    private fun isReviseReasonValid(): Boolean {
        return if (isOtherReviseReasonSelected) reviseOtherText.isNotEmpty() else reviseReasonSelected
    }

    /**
     * Compares only the day count and the resolved local start date. For example, a baseline of 3
     * days edited to 5 returns false, which allows submitting.
     */
    private fun isUnchangedFromOriginal(): Boolean {
        return originalRestLetter?.noOfDays == _uiState.value.restLetter?.noOfDays &&
            originalRestLetter?.resolvedStartDateLocal ==
            _uiState.value.restLetter?.resolvedStartDateLocal
    }

    /**
     * Local calendar for today, with the time cleared to midnight: any time in the afternoon
     * becomes 00:00:00.000 of the same day. It is the reference for isValid.
     */
    private fun todayMidnight(): Calendar = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
}
