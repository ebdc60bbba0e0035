/*
 * Gives ViewModelProvider a DiagnosisCodeViewModel built from three Injection providers, passing
 * the nullable context through as given, and refuses any other class.
 */
package com.quadevel.eprescription.presentation.viewmodel.factory

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.presentation.viewmodel.DiagnosisCodeViewModel

/**
 * Builds DiagnosisCodeViewModel with the diagnosis recommendation and search use cases of the
 * given context.
 */
class DiagnosisCodeViewModelFactory(private val context: Context?) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // isAssignableFrom is true for DiagnosisCodeViewModel itself and for any of its
            // supertypes, such as ViewModel; the cast to T is unchecked.
            modelClass.isAssignableFrom(DiagnosisCodeViewModel::class.java) -> {
                DiagnosisCodeViewModel(
                    Injection.provideRecommendedDiagnosis(context),
                    Injection.provideSearchDiagnosis(context),
                    Injection.provideUseCaseHandler()
                ) as T
            }

            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
