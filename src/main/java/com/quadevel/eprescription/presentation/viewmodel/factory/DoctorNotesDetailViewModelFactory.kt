/*
 * Creates DoctorNotesDetailViewModel for ViewModelProvider, drawing its four dependencies from
 * Injection; only the ICD and URL-signing providers receive the context.
 */
package com.quadevel.eprescription.presentation.viewmodel.factory

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.ui.viewmodel.DoctorNotesDetailViewModel

/**
 * Builds DoctorNotesDetailViewModel with the consultation, ICD and URL-signing use cases of the
 * given context.
 */
class DoctorNotesDetailViewModelFactory(private val context: Context?) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // Matches DoctorNotesDetailViewModel or any supertype of it; any other class falls to
            // the IllegalArgumentException branch.
            modelClass.isAssignableFrom(DoctorNotesDetailViewModel::class.java) -> {
                // The arguments are positional, so their order must follow the view model's
                // constructor.
                DoctorNotesDetailViewModel(
                    Injection.provideGetConsultationDetails(),
                    Injection.provideUseCaseHandler(),
                    Injection.provideGetIcdCodeDetails(context),
                    Injection.provideUrlSigningUseCase(context)
                ) as T
            }

            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
