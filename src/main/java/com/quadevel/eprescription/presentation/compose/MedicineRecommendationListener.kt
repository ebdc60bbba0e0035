/*
 * Callback interface that delivers a selected PrescriptionAcquirer to its implementer.
 */
package com.quadevel.eprescription.presentation.compose

import com.quadevel.eprescription.domain.model.PrescriptionAcquirer

interface MedicineRecommendationListener {
    fun onPrescriptionAcquirerSelected(prescriptionAcquirer: PrescriptionAcquirer);
}
