/*
 * Converts one patient record and its relations into a UserPatient. A null record gives a null
 * patient, and missing relations give an empty list.
 */
package com.quadevel.doctor.offline.data.source.remote

import com.quadevel.doctor.offline.domain.model.Patient
import com.quadevel.doctor.offline.domain.model.UserPatient

class UserPatientApi(
    val patientApi: CreateOfflineConsultationBodyApi.Patient?,
    val relations: List<CreateOfflineConsultationBodyApi.Patient>?
) {
    fun toDomainModel(): UserPatient {

        val patientDomain = patientApi?.toDomainModel()
        val patientList: MutableList<Patient> = mutableListOf()
        relations?.forEach {
            // Null entries are skipped.
            it?.let {
                patientList.add(it.toDomainModel())
            }
        }

        val userPatientDomain = UserPatient(
            patientDomain,
            patientList
        )

        return userPatientDomain
    }
}
