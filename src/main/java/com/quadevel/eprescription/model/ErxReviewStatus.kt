/*
 * Review states of an e-prescription, from awaiting approval to final outcomes.
 */
package com.quadevel.eprescription.model

enum class ErxReviewStatus {
    AWAITING_ERX_APPROVAL,
    APPROVED,
    REJECTED,
    CANCELLED
}
