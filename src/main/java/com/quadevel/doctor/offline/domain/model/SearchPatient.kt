/*
 * Pairs a searched patient with the patients related to it.
 */
package com.quadevel.doctor.offline.domain.model

class SearchPatient(
    val patient: Patient?,
    val relations: ArrayList<Patient>?
) {
}
