/*
 * Mutable pair of a default text and an id, both nullable.
 */
package com.quadevel.eprescription.domain.model

data class TestDetails(
    var default: String? = null,
    var id: String? = null

)
