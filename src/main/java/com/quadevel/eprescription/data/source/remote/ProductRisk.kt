package com.quadevel.eprescription.data.source.remote

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Risk information attached to a product.
 */
@Parcelize
data class ProductRisk(
    @SerializedName("type") val type: String,
    @SerializedName("level") val level: String,
    @SerializedName("classification") val classification: String,
    @SerializedName("description") val description: String,
) : Parcelable
