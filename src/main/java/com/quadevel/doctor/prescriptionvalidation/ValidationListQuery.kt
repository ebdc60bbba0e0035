/*
 * Holds the status, type, reviewer and paging values for a validation list request, with optional
 * sorting and reference type.
 */
package com.quadevel.doctor.prescriptionvalidation

data class ValidationListQuery(
    val processingStatus: String,
    val type: String,
    val reviewerType: String,
    val reviewerId: String,
    val perPage: Int,
    val pageNo: Int,
    val sortBy: String? = null,
    val sortOrder: String? = null,
    val referenceType: String? = null
)
