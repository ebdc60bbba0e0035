/*
 * Bundles consultation, treatment, form submission, doctor and profile values into one Parcelable,
 * whose parceling @Parcelize generates from the constructor.
 */
package com.quadevel.eprescription.ui.treatmentnotes.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class TreatmentNotesParcelable(
    val consultationId: String,
    val treatmentId: String,
    private val formGroupSubmissionId: String,
    val doctorName: String,
    val profileType: String,
) : Parcelable
