/*
 * Holds one page of preferred medicines, with next_page read into hasNextPage.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName

data class ApiPrefMedicineList(
    val result: List<ApiPrefMedicine>,
    @SerializedName("next_page") val hasNextPage: Boolean = false
)
