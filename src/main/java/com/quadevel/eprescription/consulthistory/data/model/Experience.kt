/*
 * Holds one experience entry, with start month and year kept as strings.
 */
package com.quadevel.eprescription.consulthistory.data.model

data class Experience(
   val identifier: String,
   val start_month: String,
   val start_year: String
)
