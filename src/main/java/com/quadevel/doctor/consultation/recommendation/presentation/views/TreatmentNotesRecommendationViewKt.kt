/*
 * Declares a file-private tag string for the treatment notes card.
 */
package com.quadevel.doctor.consultation.recommendation.presentation.views

private const val TAG: String = "TreatmentNotesCardView"
