/*
 * Exact, case-sensitive status value for which the card shows the settled payment badge.
 */
package com.quadevel.doctor.consultation.detail.presentation

internal const val PAYMENT_STATUS_SUCCESSFUL = "successful"
