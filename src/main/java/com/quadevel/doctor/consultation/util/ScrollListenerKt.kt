/*
 * Declares the MIME type that ScrollListener matches for e-prescription review events.
 */
package com.quadevel.doctor.consultation.util

internal const val MINI_CONSULTATION = "application/hd.consultation.erx.review"
