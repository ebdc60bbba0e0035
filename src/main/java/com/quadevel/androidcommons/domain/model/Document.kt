/*
 * Holds a document's identifiers and URL; only documentUrl is readable outside.
 */
package com.quadevel.androidcommons.domain.model

class Document(
    private val id: Int?,
    val documentUrl: String?,
    private val documentId: String?
)
