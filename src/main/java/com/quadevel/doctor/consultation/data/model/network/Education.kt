/*
 * Holds one education entry from Gson. Year, month and university name are optional strings that
 * default to null.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

data class Education(
    @SerializedName("completed_year") val completedYear: String? = null,
    @SerializedName("completed_month") val completedMonth: String? = null,
    @SerializedName("university_name") val universityName: String? = null
)
