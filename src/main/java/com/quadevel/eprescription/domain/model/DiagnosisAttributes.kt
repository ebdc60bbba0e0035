/*
 * One key–value attribute of a diagnosis, tagged with a language. Gson reads it from attributeKey
 * and attributeValue, and it can pass between Android components as a Parcelable.
 */
package com.quadevel.eprescription.domain.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

import kotlinx.android.parcel.Parcelize

@Parcelize
data class DiagnosisAttributes public constructor(
    @JvmField
    @SerializedName("attributeKey") val key: String,
    @JvmField
    @SerializedName("attributeValue") val value: String,
    @SerializedName("language")
    @JvmField
    val language:String
) : Parcelable
