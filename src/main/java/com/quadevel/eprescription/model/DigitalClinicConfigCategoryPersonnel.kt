/*
 * Groups filter options by category, one nullable list for each of the JSON keys halofit, haloskin
 * and others.
 */
package com.quadevel.eprescription.model

import com.google.gson.annotations.SerializedName
import com.quadevel.h4ccommons.filters.domain.FilterConfigData.FilterOptionApi

data class DigitalClinicConfigCategoryPersonnel(
    @SerializedName("halofit") val halofit: ArrayList<FilterOptionApi>? = null,
    @SerializedName("haloskin") val haloskin: ArrayList<FilterOptionApi>? = null,
    @SerializedName("others") val others: ArrayList<FilterOptionApi>? = null
)
