/*
 * Creates MedicineRecommendationViewModel for ViewModelProvider from eight Injection providers:
 * six of them receive the nullable context as given, while the use case handler and the
 * recommendation repository take none.
 */
package com.quadevel.eprescription.presentation.viewmodel.factory

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.presentation.compose.MedicineRecommendationViewModel

/**
 * Builds MedicineRecommendationViewModel with the template, prescription-info and validity use
 * cases of the given context.
 */
class MedicineRecommendationViewModelFactory(private val context: Context?) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // Matches MedicineRecommendationViewModel or any supertype; any other class throws
            // IllegalArgumentException.
            modelClass.isAssignableFrom(MedicineRecommendationViewModel::class.java) -> {
                // The arguments are positional, so the get, save and remove pairs must stay in the
                // order the constructor declares them.
                MedicineRecommendationViewModel(
                    Injection.provideUseCaseHandler(),
                    Injection.provideFetchRecommendedTemplates(context),
                    Injection.provideGetPrescriptionInfo(context),
                    Injection.provideSavePrescriptionInfo(context),
                    Injection.provideRemovePrescriptionInfo(context),
                    Injection.provideGetErxValidityInfo(context),
                    Injection.provideSaveErxValidityInfo(context),
                    Injection.provideRecommendationRepository()
                ) as T
            }

            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
