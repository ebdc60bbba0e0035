/*
 * Turns the active consultations held by an ActiveConsultationDataRepository into the patient list
 * for the patient switcher. observePatientList subscribes to that repository's
 * activeConsultations, maps its current value, then requests a fetch; each emission goes through
 * updatePatientList into patientList, and getInstance hands out one shared instance.
 */
package com.quadevel.doctor.online.consultation.data

import androidx.lifecycle.MutableLiveData
import com.quadevel.doctor.Injection
import com.quadevel.doctor.consultation.detail.IPatientSwitcherDataProvider
import com.quadevel.doctor.consultation.detail.domain.model.ActivePatient
import com.quadevel.doctor.consultation.detail.domain.model.ActivePatientsList
import com.quadevel.doctor.online.consultation.domain.model.HDConsultationSearchResult

class PatientSwitcherDataRepository(private val consultationDataRepository: ActiveConsultationDataRepository) :
    IPatientSwitcherDataProvider {
        
    /**
     * Returned to callers by observePatientList; it keeps the last non-empty list, because null or
     * empty results never overwrite it.
     */
    private var patientList: MutableLiveData<ActivePatientsList> = MutableLiveData()


    companion object {

        @Volatile
        private var INSTANCE: PatientSwitcherDataRepository? = null

        // The second null check inside synchronized stops two threads that both saw null from each
        // building an instance, and @Volatile makes the write visible to them.
        fun getInstance(): PatientSwitcherDataRepository {
            if (INSTANCE == null) {
                synchronized(this) {
                    if (INSTANCE == null) {
                        INSTANCE = PatientSwitcherDataRepository(Injection.provideActiveConsultationDataRepository())

                    }
                }
            }
            return INSTANCE as PatientSwitcherDataRepository
        }
    }

    private fun updatePatientList(result: HDConsultationSearchResult?) {

        // Only chat rooms that are still active are offered in the patient switcher.
        val patientList= result?.chatRoomList?.filter{ chatRoom ->
            chatRoom.status == "scheduled"  ||
            chatRoom.status == "started"  ||
            chatRoom.status == "awaiting_erx_approval"
        }

        // A null result or a filter that keeps nothing skips the update, so observers keep the
        // previous list.
        patientList?.let {
            if(patientList.isNotEmpty()){
                val _patients = patientList.map {
                    ActivePatient(it.consultationId,it.conversationId,it.status,it.patientName,it.chatRoom)
                }
                ActivePatientsList(_patients)

                this.patientList.value = ActivePatientsList(_patients)
            }
        }
    }

    /**
     * Observe consultation data changes, fetching the active consultations afresh.
     *
     * @return LiveData containing the list of active patients.
     */
    override fun observePatientList(): MutableLiveData<ActivePatientsList>? {
        // observeForever must run on the main thread, and this observer stays registered after the
        // method returns.
        consultationDataRepository.activeConsultations.observeForever { updatePatientList(it) }
        updatePatientList(consultationDataRepository.activeConsultations.value)
        consultationDataRepository.fetchActiveConsultations(1)
        return patientList
    }
}
