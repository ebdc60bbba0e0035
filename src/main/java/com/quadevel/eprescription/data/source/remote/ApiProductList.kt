/*
 * Gson fills one page of product results, a next-page flag, and the reason and count given when
 * results are empty or reduced.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName

class ApiProductList {
    @SerializedName("next_page")
    private var nextPage = false

    @SerializedName("result")
    var prescriptionProducts: List<ApiProduct>? = null

    @SerializedName("empty_reason")
    var exclusionReason: String? = null

    @SerializedName("excluded_prescription_only_count")
    var excludedPrescriptionOnlyCount: Int? = null

    fun hasNextPage(): Boolean {
        return nextPage
    }

    fun setNextPage(nextPage: Boolean) {
        this.nextPage = nextPage
    }
}
