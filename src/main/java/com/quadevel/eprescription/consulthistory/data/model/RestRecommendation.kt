/*
 * Holds a rest recommendation: a day count from a start date, plus revision data; start_date_local
 * may be null.
 */
package com.quadevel.eprescription.consulthistory.data.model

data class RestRecommendation(
    val created_at: Long,
    val number_of_days: Int,
    val revise_reason: Any,
    val revise_version: Int,
    val start_date: Long,
    val start_date_local: String? = null
)
