/*
 * Holds an English and an Indonesian name, read from JSON keys eng and ind.
 */
package com.quadevel.doctor.registration.data.model

import com.google.gson.annotations.SerializedName

data class LocalizedSpecialtyName(
    @SerializedName("eng") private val english: String,
    @SerializedName("ind") private val bahasaIndonesia: String
)
