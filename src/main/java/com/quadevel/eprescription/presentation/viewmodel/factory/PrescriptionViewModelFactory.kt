/*
 * Serves two view models from one repository instance; the branches are tried in order and the
 * first match wins, so a supertype shared by both, such as ViewModel, gets
 * RestRecommendationViewModel.
 */
package com.quadevel.eprescription.presentation.viewmodel.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import com.quadevel.eprescription.presentation.assessment.HealthAssessmentViewModel
import com.quadevel.eprescription.presentation.rest.RestRecommendationViewModel

/**
 * Every view model made here shares the one prescription repository given to the factory.
 */
class PrescriptionViewModelFactory(private val prescriptionRepository: PrescriptionRepository) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // isAssignableFrom is true for the named class and for its supertypes.
            modelClass.isAssignableFrom(RestRecommendationViewModel::class.java) -> {
                RestRecommendationViewModel(prescriptionRepository) as T
            }

            // Reached only when the class is neither RestRecommendationViewModel nor a supertype
            // of it.
            modelClass.isAssignableFrom(HealthAssessmentViewModel::class.java) -> {
                HealthAssessmentViewModel(prescriptionRepository) as T
            }

            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
