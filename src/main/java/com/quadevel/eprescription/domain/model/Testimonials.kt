/*
 * Plain holder of an attribute, value, scale, comments and display order, every field nullable.
 */
package com.quadevel.eprescription.domain.model

data class Testimonials(
    val attribute: String?,
    val value: String?,
    val scale: String?,
    val comments: String?,
    val displayOrder: Int?
)
