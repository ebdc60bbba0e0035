/*
 * Maps one payment entry from JSON through Gson, with each @SerializedName naming its snake_case
 * key. Every parameter has a default, so a missing key leaves 0, 0.0 or null.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

/**
 * comments and transactionReferenceId are typed Any?, so they hold whichever JSON shape arrives
 * rather than a fixed type.
 */
data class Payments(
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
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("method")
    var method: String? = null,
    @SerializedName("payment_reference_id")
    var paymentReferenceId: String? = null,
    @SerializedName("txn_type")
    var txnType: String? = null,
    @SerializedName("currency")
    var currency: String? = null,
    @SerializedName("amount")
    var amount: Double = 0.0,
    @SerializedName("comments")
    var comments: Any? = null,
    @SerializedName("transaction_reference_id")
    var transactionReferenceId: Any? = null,
    @SerializedName("recorded_date")
    var recordedDate: Long = 0
)
