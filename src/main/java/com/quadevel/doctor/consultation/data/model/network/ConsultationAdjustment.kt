package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

/**
 * Service Model for Consultation Adjustment.
 */
data class ConsultationAdjustment (
        @SerializedName("type")
        val type:String? = null,
        @SerializedName("currency")
        val currency: String? = null,
        @SerializedName("txn_type")
        val txnType: String? = null,
        @SerializedName("value")
        val value: Double = 0.0,
        @SerializedName("adjustment_reference_id")
        val adjustmentReferenceId: String? = null,
        @SerializedName("attributes")
        var attributes: AdjustmentAttributes? = null
)
