/*
 * Creates NotesViewModel for ViewModelProvider from six Injection providers; the notes,
 * rest-letter, repository and URL-signing providers receive the nullable context as given.
 */
package com.quadevel.eprescription.presentation.viewmodel.factory

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.presentation.viewmodel.NotesViewModel

/**
 * Builds NotesViewModel with the notes and rest-letter use cases of the given context.
 */
class NotesViewModelFactory(private val context: Context?) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // True for NotesViewModel or any supertype; the cast to T is unchecked and other
            // classes throw IllegalArgumentException.
            modelClass.isAssignableFrom(NotesViewModel::class.java) -> {
                // Same dependencies as NotesComposableViewModel, but without an application
                // context.
                NotesViewModel(
                    Injection.provideAddEditNotes(context),
                    Injection.provideAddEditRestLetter(context),
                    Injection.providePrescriptionRepository(context),
                    Injection.providePrescriptionConfig(),
                    Injection.provideUseCaseHandler(),
                    Injection.provideUrlSigningUseCase(context)
                ) as T
            }

            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
