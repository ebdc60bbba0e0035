/*
 * Holds one page of remote specialities and turns a list of Result into a SpecialityResult with
 * bilingual labels.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName

data class SpecialityResultApi(
    @SerializedName("next_page") val hasNextPage: Boolean,
    val result: List<Result>
) {
    companion object {
        fun toSpecialityListDomain(list: List<Result>?, hasNextPage: Boolean): SpecialityResult {
            list?.let {
                val specialities = mutableListOf<SpecialityItem>()
                // Each label falls back to name when its localized field is null or empty. For
                // example, english_name null gives default equal to name.
                list.forEach { speciality ->
                    specialities.add(SpecialityItem((if (speciality.english_name.isNullOrEmpty()) speciality.name else speciality.english_name), (if (speciality.bahasa_name.isNullOrEmpty()) speciality.name else speciality.bahasa_name), (speciality.slug), speciality.external_id))
                }
                return SpecialityResult(specialities, hasNextPage)
            }
            // A null list also sets hasNext to false, whatever value was passed in.
            return SpecialityResult(null, false)
        }
    }
}
