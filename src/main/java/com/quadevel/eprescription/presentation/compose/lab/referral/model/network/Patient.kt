package com.quadevel.eprescription.presentation.compose.lab.referral.model.network

import com.google.gson.annotations.SerializedName

/**
 * The patient of a lab test referral. Gson model; a key missing from the JSON leaves its field
 * null.
 */
data class Patient(
    @SerializedName("name") var name: String? = null,
    @SerializedName("gender") var gender: String? = null,
    @SerializedName("date_of_birth") var dateOfBirth: String? = null
)
