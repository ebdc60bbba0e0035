/*
 * Creates MRPreviewViewModel for ViewModelProvider from a use case handler and the detail use
 * case, the latter built with the nullable context as given.
 */
package com.quadevel.eprescription.presentation.viewmodel.factory

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.presentation.viewmodel.MRPreviewViewModel

/**
 * Builds MRPreviewViewModel with the medical-recommendation detail use case of the given context.
 */
class MRPreviewViewModelFactory(private val context: Context?) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // True for MRPreviewViewModel or any supertype; the cast to T is unchecked and other
            // classes throw IllegalArgumentException.
            modelClass.isAssignableFrom(MRPreviewViewModel::class.java) -> {
                MRPreviewViewModel(
                    Injection.provideUseCaseHandler(),
                    Injection.provideGetMrDetail(context)
                ) as T
            }

            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
