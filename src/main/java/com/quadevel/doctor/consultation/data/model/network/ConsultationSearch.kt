/*
 * One page of consultation search results under result, plus a next_page flag used by the infinite
 * scroll.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName
import com.quadevel.androidcommons.infinitescroll.CombinedDataItem

class ConsultationSearch(
    @SerializedName("result") val consultationResult: List<ConsultationResult>? = null,
    @SerializedName("next_page") val nextPage: Boolean = false
) {
    val isNextPage: Boolean
        get() = nextPage

    /**
     * Each consultation-doctor pair reports the consultation's updatedAt as its createdAt, and a
     * fixed item type of 2.
     */
    inner class ConsultationResult(val consultation: Consultation, val doctor: Doctor) : CombinedDataItem() {
        override val createdAt: Long
            get() = consultation.updatedAt
        override val type: Int
            get() = 2
    }
}
