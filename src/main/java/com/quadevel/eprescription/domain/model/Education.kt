/*
 * Records a university name with completion year and month, all strings.
 */
package com.quadevel.eprescription.domain.model

data class Education(
    val completedYear: String,
    val completedMonth: String,
    val universityName: String
)
