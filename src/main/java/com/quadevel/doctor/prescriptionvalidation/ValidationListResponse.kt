/*
 * Holds one page of validation items parsed by Gson from "result", with "next_page" telling
 * whether another page follows.
 */
package com.quadevel.doctor.prescriptionvalidation

import com.google.gson.annotations.SerializedName

data class ValidationListResponse(
    @SerializedName("result")
    val result: List<ValidationItem> = listOf(),
    @SerializedName("next_page")
    val nextPage: Boolean = false
)
