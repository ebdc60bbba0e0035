/*
 * Pairs a list of doctors with a flag for a next page.
 */
package com.quadevel.eprescription.domain.model

data class DoctorSearch(
    val doctorList: List<Doctor>,
    val isNextPage: Boolean
)
