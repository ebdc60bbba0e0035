/*
 * Holds one mutable, nullable document id; data class equality compares only that id.
 */
package com.quadevel.eprescription.domain.model

data class ConsultationMedia(
    var documentId: String?,
)
