/*
 * A Gson-decoded, Parcelable status of one treatment, identified by customer_treatment_id and
 * patient_id; any field may be null.
 */
package com.quadevel.androidcommons.data.remote.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class TreatmentStatusApi(
    @SerializedName("customer_treatment_id")
    val customerTreatmentID: String?,

    @SerializedName("patient_id")
    val patientId: String?,

    @SerializedName("status")
    val status: String?
) : Parcelable
