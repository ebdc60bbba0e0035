/*
 * Holds the toolbar state for a consultation detail screen as LiveData that the screen observes:
 * the patient, the consultation type and a stream of ToolbarStatus messages. Setters push values
 * into these holders. fetchActivePatientsList asks the configured action executor for the active
 * patients list.
 */
package com.quadevel.doctor.consultation.detail.presentation.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.data.model.network.Patient
import com.quadevel.doctor.consultation.detail.domain.model.ActivePatientsList
import com.quadevel.doctor.consultation.util.ChatDoctorActionTypes

class ConsultationDetailToolbarViewModel: ViewModel() {

    private val _patientDetail = MutableLiveData<Patient>()
    fun fetchPatientDetailLiveData(): LiveData<Patient> = _patientDetail

    private val _consultationType = MutableLiveData<String>()
    val consultationType: LiveData<String>
        get() = _consultationType

    private var toolbarStatusValue: MutableLiveData<ToolbarStatus>? = null
    /**
     * Created on first access and never reset, so every read returns the same instance and
     * observers stay attached.
     */
    val toolbarStatus: MutableLiveData<ToolbarStatus>
        get() {
            if(toolbarStatusValue == null)
                toolbarStatusValue = MutableLiveData()
            return toolbarStatusValue as MutableLiveData<ToolbarStatus>
        }

    fun setPatientDetail(patient: Patient){
        // postValue may be called from any thread, but the value reaches observers later; if
        // several are posted before then, only the last one is delivered.
        _patientDetail.postValue(patient)
    }
    /**
     * Tells the toolbar the patient's block state the server applied ("active" or "blocked").
     */
    fun setActivePatientFlag(patientActive: String) {
        // Assigning value works only on the main thread and notifies observers at once.
        toolbarStatus.value = ToolbarStatus.ReloadViewPatientStatus(patientActive)
    }

    fun setConsultationType(consultationType: String){
        _consultationType.setValue(consultationType)
    }

    fun fetchActivePatientsList(): MutableLiveData<ActivePatientsList>?{
        val actionExecutor = DoctorConsultationConfig.requireInstance().actionExecutorProtocol
        // Returns null when no executor is configured; a non-null result is cast to the expected
        // LiveData type.
        return actionExecutor?.executeSync(ChatDoctorActionTypes.ACTIVE_PATIENTS_LIST, null) as MutableLiveData<ActivePatientsList>?
    }
}
