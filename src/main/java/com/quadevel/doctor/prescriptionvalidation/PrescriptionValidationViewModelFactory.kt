/*
 * Lets a ViewModelProvider build PrescriptionValidationViewModel with the repository passed to
 * this factory. Any other requested class throws IllegalArgumentException.
 */
package com.quadevel.doctor.prescriptionvalidation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.quadevel.doctor.online.consultation.data.ActiveConsultationDataRepository

class PrescriptionValidationViewModelFactory(
    private val activeConsultationRepository: ActiveConsultationDataRepository
):  ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts ViewModel itself or any supertype, and this model is
        // returned for those too.
        if (modelClass.isAssignableFrom(PrescriptionValidationViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return PrescriptionValidationViewModel(activeConsultationRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
