package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName

/**
 * One page of the doctor search: the doctors found and whether another page follows. A missing
 * next_page reads as false.
 */
data class DoctorSearchApi(
    @SerializedName("result")
    val doctorList: List<DoctorApi>?,
    @SerializedName("next_page")
    val isNextPage: Boolean = false
)
