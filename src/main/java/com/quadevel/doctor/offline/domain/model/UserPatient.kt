/*
 * Groups one patient, possibly null, with its related patients.
 */
package com.quadevel.doctor.offline.domain.model

class UserPatient(
    val patient: Patient?,
    val relations: List<Patient>?
){

}
