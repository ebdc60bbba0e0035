/*
 * Gson-mapped education entry that is copied field by field into the domain Education.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.domain.model.Education

class EducationApi(
    @SerializedName("completed_year") val completedYear: String,
    @SerializedName("completed_month") val completedMonth: String,
    @SerializedName("university_name") val universityName: String
) {

    fun toEducationDomain(): Education {
        return Education(
            completedYear = completedYear,
            completedMonth = completedMonth,
            universityName = universityName
        )
    }

    companion object {
        /**
         * A null input gives a new empty list, never null; otherwise entries are converted in
         * order.
         */
        fun toEducationListDomain(list: List<EducationApi>?): List<Education> {
            return mutableListOf<Education>().apply {
                list?.forEach { add(it.toEducationDomain()) }
            }
        }
    }

}
