/*
 * Gson model for a package list response: result and recommendation entries, a total count and a
 * next-page flag.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.model

import com.google.gson.annotations.SerializedName

/**
 * Both lists default to empty ArrayLists but stay nullable, so callers must still handle null.
 */
data class PackagesListResponseModel(
    @SerializedName("result")
    val result: ArrayList<PackagesResponseResultModel>? = ArrayList(),
    @SerializedName("recommendations")
    val recommendations: ArrayList<PackagesResponseResultModel>? = ArrayList(),
    @SerializedName("total_count")
    val totalCount: Int? = null,
    @SerializedName("next_page")
    val nextPage: Boolean? = null,
)
