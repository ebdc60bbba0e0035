/*
 * Bundles mutable no-argument callbacks for the reject and approve actions.
 */
package com.quadevel.doctor.consultation.summary.data

data class PrescriptionReviewComponentData(
    var onRejectClick: () -> Unit,
    var onApproveClick: () -> Unit
)
