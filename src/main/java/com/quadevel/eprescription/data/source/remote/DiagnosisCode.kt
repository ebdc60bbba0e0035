/*
 * Holds one diagnosis code read from JSON by Gson under the serialized names. Parcelize generates
 * the Parcelable code, so an instance can travel in an Android Parcel.
 */
package com.quadevel.eprescription.data.source.remote

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DiagnosisCode (
    @SerializedName("code") val code: String,
    @SerializedName("status") val status: String,
    @SerializedName("diagnosis_code_attributes") val attributes: List<DiagnosisAttributes>,
    @SerializedName("keywords")  val keywordswords: List<String>,
    @SerializedName("external_id") val external_id: String
): Parcelable
