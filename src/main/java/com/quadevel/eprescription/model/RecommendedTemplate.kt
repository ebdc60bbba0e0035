/*
 * Holds a template's id, type, display order, name and medicines as private nullable values, each
 * defaulting to null.
 */
package com.quadevel.eprescription.model

import com.quadevel.eprescription.domain.model.PrescriptionInfo

class RecommendedTemplate(
    private val id: String? = null,
    private val type: String? = null,
    private val displayOrder: Int? = null,
    private val name: Name? = null,
    private val medicines: List<PrescriptionInfo>? = null
) {
    /**
     * Pairs an id with a default text; both may be null.
     */
    data class Name(
        val id: String? = null,
        val default: String? = null
    )
}
