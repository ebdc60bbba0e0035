/*
 * A Parcelable key/value/language triple that Gson fills from the attribute_key, attribute_value
 * and language JSON fields.
 */
package com.quadevel.eprescription.data.source.remote

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DiagnosisAttributes(
    @SerializedName("attribute_key") @JvmField val key: String,
    @SerializedName("attribute_value") @JvmField val value: String,
    @SerializedName("language") @JvmField val language: String
) : Parcelable
