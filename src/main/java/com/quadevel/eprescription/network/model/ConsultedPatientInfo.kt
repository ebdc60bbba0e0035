/*
 * Name, gender, age and weight of the patient who was actually consulted. Age and weight are whole
 * numbers here, while DoctorNote holds them as strings.
 */
package com.quadevel.eprescription.network.model

import com.google.gson.annotations.SerializedName

class ConsultedPatientInfo(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("gender")
    val gender: String? = null,
    @SerializedName("age")
    val age: Int? = null,
    @SerializedName("weight")
    val weight: Int? = null
)
