/*
 * Gson model whose name is typed Any, so Gson keeps whatever JSON shape arrives.
 */
package com.quadevel.doctor.registration.data.model

import com.google.gson.annotations.SerializedName

data class SpecialtyResponseItem(
    @SerializedName("identifier")
    var identifier: String?,
    @SerializedName("name")
    var name: Any?
)
