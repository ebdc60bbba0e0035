/*
 * Speciality data, with a helper that serializes a list to JSON using Gson.
 */
package com.quadevel.eprescription.domain.model

import com.google.gson.Gson

data class Speciality(
    var name: String?,
    var title: String? = "",
    val slug: String? = "",
    val externalId: String? = ""
) {

    companion object {

        /**
         * A null list is serialized as an empty JSON array.
         */
        fun toStringifyList(specialityList: List<Speciality>?): String =
            Gson().toJson(specialityList ?: ArrayList<Speciality>())
    }
}
