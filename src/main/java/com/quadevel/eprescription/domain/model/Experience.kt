/*
 * Holds the year and month an experience began, both optional text.
 */
package com.quadevel.eprescription.domain.model

data class Experience(
    val startYear: String?,
    val startMonth: String?
)
