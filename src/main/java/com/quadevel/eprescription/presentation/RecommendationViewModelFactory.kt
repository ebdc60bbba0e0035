/*
 * Builds the recommendation view models, each given the single repository passed to the factory,
 * by testing the requested class against each known type in order and returning the first match.
 * An unlisted class throws IllegalArgumentException.
 */
package com.quadevel.eprescription.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quadevel.eprescription.domain.repository.IRecommendationRepository
import com.quadevel.eprescription.presentation.compose.lab.referral.viewmodel.LabTestReferralViewModel
import com.quadevel.eprescription.presentation.compose.lab.referral.viewmodel.PackageListViewModel
import com.quadevel.eprescription.presentation.compose.lab.referral.viewmodel.PackageViewModel
import com.quadevel.eprescription.presentation.viewmodel.PvtPracticeConsultationFeeViewModel
import com.quadevel.eprescription.presentation.viewmodel.TestMedicalPackageViewModel
import com.quadevel.eprescription.presentation.viewmodel.TestRecommendationViewModel

class RecommendationViewModelFactory(private val recommendationRepository: IRecommendationRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also holds when modelClass is a supertype of a listed class, so branch
        // order decides the result: requesting ViewModel itself matches the first branch and
        // yields a TestMedicalPackageViewModel. The unchecked cast to T holds because the instance
        // built is of the class that matched.
        return when {
            modelClass.isAssignableFrom(TestMedicalPackageViewModel::class.java) -> {
                TestMedicalPackageViewModel(recommendationRepository) as T
            }

            modelClass.isAssignableFrom(TestRecommendationViewModel::class.java) -> {
                TestRecommendationViewModel(recommendationRepository) as T
            }

            modelClass.isAssignableFrom(PvtPracticeConsultationFeeViewModel::class.java) -> {
                PvtPracticeConsultationFeeViewModel(recommendationRepository) as T
            }

            modelClass.isAssignableFrom(PackageListViewModel::class.java) -> {
                PackageListViewModel(recommendationRepository) as T
            }

            modelClass.isAssignableFrom(PackageViewModel::class.java) -> {
                PackageViewModel(recommendationRepository) as T
            }

            modelClass.isAssignableFrom(LabTestReferralViewModel::class.java) -> {
                LabTestReferralViewModel(recommendationRepository) as T
            }

            else -> {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
    }
}
