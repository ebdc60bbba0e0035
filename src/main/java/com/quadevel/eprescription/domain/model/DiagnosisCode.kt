/*
 * A diagnosis code with its status, language-tagged attributes, keywords and external id, read by
 * Gson and passed on as a Parcelable.
 */
package com.quadevel.eprescription.domain.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

import kotlinx.android.parcel.Parcelize

@Parcelize
data class DiagnosisCode public constructor(
    @SerializedName("code")
    @JvmField
    val code: String,
    @SerializedName("status")
    @JvmField
    val status: String,
    @SerializedName("diagnosisCodeAttribute")
    @JvmField
    val attributes: List<DiagnosisAttributes>,
    @SerializedName("keywords")
    @JvmField
    val keywordswords: List<String>,
    @SerializedName("externalId")
    @JvmField
    val external_id: String
) : Parcelable
