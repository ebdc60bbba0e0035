/*
 * Speciality entry listed in Profile.specialities, with a nullable name and id.
 */
package com.quadevel.microplatform.nativemodule.profile

import com.google.gson.annotations.SerializedName

data class Speciality(
    @SerializedName(value = "name")
    val name: String?,
    @SerializedName(value = "id")
    val id: String?,
)
