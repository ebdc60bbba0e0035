/*
 * A specialist label with default and bahasa text, a slug and an optional external id.
 */
package com.quadevel.eprescription.domain.model

data class Specialist(
    var default: String,
    var bahasa: String,
    var slug: String,
    var externalId: String? = null
)
