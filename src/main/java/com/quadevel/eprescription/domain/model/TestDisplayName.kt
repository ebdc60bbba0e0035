/*
 * Mutable, nullable default text and id, used as a result's display name.
 */
package com.quadevel.eprescription.domain.model

data class TestDisplayName(
        var default: String? = null,
        var id: String? = null

)
