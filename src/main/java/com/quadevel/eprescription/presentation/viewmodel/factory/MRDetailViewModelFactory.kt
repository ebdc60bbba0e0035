/*
 * Creates MRDetailViewModel for ViewModelProvider; the use case handler and recommendation
 * repository come without a context, while the detail and validation use cases get the nullable
 * context as given.
 */
package com.quadevel.eprescription.presentation.viewmodel.factory

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.presentation.viewmodel.MRDetailViewModel

/**
 * Builds MRDetailViewModel with the medical-recommendation detail use cases of the given context.
 */
class MRDetailViewModelFactory(private val context: Context?) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // Taken for MRDetailViewModel or any supertype; the positional arguments must keep the
            // constructor's order, and any other class throws IllegalArgumentException.
            modelClass.isAssignableFrom(MRDetailViewModel::class.java) -> {
                MRDetailViewModel(
                    Injection.provideUseCaseHandler(),
                    Injection.provideGetMrDetail(context),
                    Injection.provideRecommendationRepository(),
                    Injection.provideValidationMrDetails(context)
                ) as T
            }

            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
