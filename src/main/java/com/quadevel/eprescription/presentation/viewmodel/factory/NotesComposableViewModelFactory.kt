/*
 * Creates NotesComposableViewModel for ViewModelProvider; unlike the other factories here that
 * take a context, its context is non-null, and besides the Injection dependencies it hands the
 * view model the application context.
 */
package com.quadevel.eprescription.presentation.viewmodel.factory

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.presentation.viewmodel.NotesComposableViewModel

/**
 * Builds NotesComposableViewModel with the notes and rest-letter use cases of the given context.
 */
class NotesComposableViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // Taken for NotesComposableViewModel or any supertype; other classes throw
            // IllegalArgumentException.
            modelClass.isAssignableFrom(NotesComposableViewModel::class.java) -> {
                // The application context lives as long as the process, so the view model keeps it
                // instead of the given context, which may belong to a screen.
                NotesComposableViewModel(
                    Injection.provideAddEditNotes(context),
                    Injection.provideAddEditRestLetter(context),
                    Injection.providePrescriptionRepository(context),
                    Injection.providePrescriptionConfig(),
                    Injection.provideUseCaseHandler(),
                    Injection.provideUrlSigningUseCase(context),
                    context.applicationContext
                ) as T
            }

            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
