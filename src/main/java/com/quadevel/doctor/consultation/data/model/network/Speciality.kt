/*
 * Gson-mapped speciality with a name and a title, both null when missing.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

data class Speciality(
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("title")
        val title: String? = null
)
