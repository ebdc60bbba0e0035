/*
 * Keeps the health assessment screen's state and exposes it as one StateFlow. Three mutable flows
 * hold the loaded assessment, the configuration list and the doctor's note. Done-enabled and the
 * route are derived from the note and the assessment, and all five flows are combined into
 * uiState. Callers load data with loadAssessmentList and loadAssessment, then push edits through
 * updateDoctorNote and updateAssessment. Saving goes straight to the repository and leaves the
 * state unchanged.
 */
package com.quadevel.eprescription.presentation.assessment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.domain.model.HealthAssessmentRequest
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import com.quadevel.eprescription.network.model.AssessmentConfig
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class HealthAssessmentViewModel(
    private val prescriptionRepository: PrescriptionRepository,
    private val prescriptionConfig: PrescriptionConfig = PrescriptionConfig.instance
) : ViewModel(){
    private val _assessment = MutableStateFlow<HealthAssessmentRequest?>(null)
    private val _assessmentList = MutableStateFlow<List<AssessmentConfig>>(emptyList())
    private val _doctorNote: MutableStateFlow<String> = MutableStateFlow("")

    /**
     * Any non-empty note enables Done, even one made only of spaces; like the other derived flows,
     * it stops five seconds after the last collector leaves.
     */
    private val isDoneEnabled: StateFlow<Boolean> = _doctorNote
        .map { it.isNotEmpty() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), false)

    private val route = _assessment
        .map { assessment ->
            if (assessment?.assessmentUrl.isNullOrEmpty()) {
                HealthAssessmentRoute.ShowList
            } else {
                HealthAssessmentRoute.ShowDetail
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), HealthAssessmentRoute.ShowList)

    /**
     * Until the first combined emission, collectors see the default state: no assessment, an empty
     * list and note, Done off, and the list route.
     */
    val uiState: StateFlow<HealthAssessmentState> = combine(
        _assessment,
        _assessmentList,
        _doctorNote,
        isDoneEnabled,
        route
    ) { assessment, assessmentList, doctorNote, isDoneEnabled, route ->
        HealthAssessmentState(assessment, assessmentList, doctorNote, isDoneEnabled, route)
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000L),
        initialValue = HealthAssessmentState()
    )

    val events = Channel<HealthAssessmentEvent>(Channel.BUFFERED)

    fun loadAssessmentList() {
        if(prescriptionConfig.assessmentConfigList == null) {
            _assessmentList.value = emptyList()
            return
        }
        _assessmentList.value = prescriptionConfig.assessmentConfigList?: emptyList()
    }

    fun loadAssessment(consultationId: String) {
        val assessment = prescriptionRepository.getHealthAssessment(consultationId)
        _assessment.value = assessment
        // A missing assessment clears the note rather than keeping the previous one.
        _doctorNote.value = assessment?.doctorNote ?: ""
    }

    fun saveAssessment(consultationId: String, assessment: HealthAssessmentRequest){
        prescriptionRepository.saveHealthAssessment(consultationId, assessment)
    }

    fun updateDoctorNote(note: String) {
        _doctorNote.value = note
        // Changes the held assessment object in place, so that flow does not emit; the screen
        // refreshes through the note flow instead.
        _assessment.value?.doctorNote = note
    }

    fun updateAssessment(assessment: HealthAssessmentRequest) {
        _assessment.value = assessment
    }
}
