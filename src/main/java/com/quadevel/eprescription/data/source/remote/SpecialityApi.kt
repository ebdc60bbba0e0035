/*
 * Converts a parsed speciality into the domain Speciality, one at a time or in bulk. Title, slug
 * and externalId default to empty strings when not supplied.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.domain.model.Speciality

class SpecialityApi(
    @SerializedName("name") val name: String?,
    @SerializedName("title") val title: String = "",
    @SerializedName("slug") val slug: String = "",
    @SerializedName("external_id") val externalId: String = ""
) {
    fun toSpecialityDomain(): Speciality {
        return Speciality(name, title, slug, externalId)
    }

    companion object {
        /**
         * A null list gives an empty list, never null, and the input order is kept.
         */
        fun toSpecialityListDomain(list: List<SpecialityApi>?): List<Speciality> {
            val specialities = mutableListOf<Speciality>()
            list?.forEach { specialityApi ->
                specialities.add(specialityApi.toSpecialityDomain())
            }
            return specialities
        }
    }
}
