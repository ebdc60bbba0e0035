/*
 * Holds a speciality's default and bahasa labels plus an optional slug and id.
 */
package com.quadevel.eprescription.data.source.remote

data class SpecialityItem(
    val default: String,
    val bahasa: String,
    val slug: String? = null,
    val externalId: String? = null
)
