/*
 * Gson model for one page of specialties, with a flag saying whether more pages follow.
 */
package com.quadevel.doctor.registration.data.model

import com.google.gson.annotations.SerializedName

data class SpecialtyPageResponse(
    @SerializedName("result")
    val result: List<SpecialtyItem>?,
    @SerializedName("next_page")
    val hasNextPage: Boolean
)
