/*
 * Gson model of one adjustment entry; every parameter has a default, so absent numeric keys read
 * as zero and absent text keys as null.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

data class Adjustments(
        @SerializedName("id")
        var id: Int = 0,
        @SerializedName("created_at")
        var createdAt: Long = 0,
        @SerializedName("updated_at")
        var updatedAt: Long = 0,
        @SerializedName("created_by")
        var createdBy: String? = null,
        @SerializedName("updated_by")
        var updatedBy: String? = null,
        @SerializedName("type")
        var type: String? = null,
        @SerializedName("currency")
        var currency: String? = null,
        @SerializedName("txn_type")
        var txnType: String? = null,
        @SerializedName("value")
        var value: Double = 0.0,
        @SerializedName("adjustment_reference_id")
        var adjustmentReferenceId: String? = null,
        @SerializedName("attributes")
        var attributes: Attributes? = null
) {
    /**
     * Separate from AdjustmentAttributes: this nested type maps only the benefit_provider key, so
     * Gson skips any provider id in the JSON here.
     */
    class Attributes {
        @SerializedName("benefit_provider")
        var provider: String? = null

    }
}
