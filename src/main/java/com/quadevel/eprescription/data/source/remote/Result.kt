/*
 * Holds one remote speciality entry, which SpecialityResultApi turns into default and bahasa
 * labels.
 */
package com.quadevel.eprescription.data.source.remote

data class Result(
        val external_id: String?,
        val name: String,
        val bahasa_name: String?,
        val english_name: String?,
        val display_order: Int,
        val slug: String?,
        val thumbnail_url: String?
)
