/*
 * Gson-mapped, parcelable request body that pairs a patient id with a consent flag which may be
 * null.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ConsentRequestBody(
    @SerializedName("patient_id") val patientId: String,
    @SerializedName("consent") val consent: Boolean?
) : Parcelable
