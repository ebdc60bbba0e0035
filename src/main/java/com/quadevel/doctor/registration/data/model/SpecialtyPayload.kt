/*
 * Gson model pairing a specialty identifier with its name, held as a LocalizedSpecialtyName
 * object.
 */
package com.quadevel.doctor.registration.data.model

import com.google.gson.annotations.SerializedName

data class SpecialtyPayload(
    @SerializedName("identifier")
    val identifier: String,
    @SerializedName("name")
    val name: LocalizedSpecialtyName
)
