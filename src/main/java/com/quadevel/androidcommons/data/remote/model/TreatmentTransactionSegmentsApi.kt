/*
 * Segment of a treatment transaction, read from JSON by Gson; Parcelable so it can travel in
 * Bundles or Intents.
 */
package com.quadevel.androidcommons.data.remote.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class TreatmentTransactionSegmentsApi(
    @SerializedName("transaction_reference_id")
    val transactionReferenceId: String?,
    @SerializedName("service_type")
    val serviceType: String?
) : Parcelable
