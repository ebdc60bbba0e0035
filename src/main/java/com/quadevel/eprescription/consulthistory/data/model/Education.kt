/*
 * Holds one education entry, with completion month and year kept as strings.
 */
package com.quadevel.eprescription.consulthistory.data.model

data class Education(
   val completed_month: String,
   val completed_year: String,
   val identifier: String,
   val university_name: String
)
