/*
 * Gson wrapper whose one field reads the JSON key spelled speciality.
 */
package com.quadevel.doctor.registration.data.model

import com.google.gson.annotations.SerializedName

data class DoctorProfileSections(
    @SerializedName("speciality") var speciality: List<SpecialtyResponseItem>? = null
)
