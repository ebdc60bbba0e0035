/*
 * Treatment transaction as returned by the server, with Gson mapping its snake_case JSON keys,
 * including the nested segment and benefit lists, onto these fields.
 */
package com.quadevel.androidcommons.data.remote.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * All fields are nullable, so a key missing from the JSON leaves null rather than failing.
 */
@Parcelize
data class TreatmentTransactionsApi(
    @SerializedName("treatment_id")
    val treatmentId: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("expiry_date")
    val expiryDate: String?,
    @SerializedName("treatment_transaction_segments")
    val treatmentTransactionSegments: List<TreatmentTransactionSegmentsApi>?,
    @SerializedName("treatment_transaction_benefits")
    val treatmentTransactionBenefits: List<TreatmentTransactionBenefitsApi>?
) : Parcelable
