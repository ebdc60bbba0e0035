/*
 * Carries only the nullable status string for transaction benefits, decoded by Gson and
 * Parcelable.
 */
package com.quadevel.androidcommons.data.remote.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class TreatmentTransactionBenefitsApi(
    @SerializedName("status")
    val status: String?
) : Parcelable
