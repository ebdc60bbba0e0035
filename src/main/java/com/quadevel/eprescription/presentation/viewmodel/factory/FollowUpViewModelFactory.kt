/*
 * Creates FollowUpViewModel for ViewModelProvider from six Injection providers; none of them takes
 * a context, so the factory holds no state.
 */
package com.quadevel.eprescription.presentation.viewmodel.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.presentation.viewmodel.FollowUpViewModel

/**
 * Builds FollowUpViewModel with the consultation and follow-up use cases.
 */
class FollowUpViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // True for FollowUpViewModel and its supertypes; anything else throws
            // IllegalArgumentException.
            modelClass.isAssignableFrom(FollowUpViewModel::class.java) -> {
                // The unchecked cast to T holds because the branch is only taken when T is
                // FollowUpViewModel or one of its supertypes.
                FollowUpViewModel(
                    Injection.provideGetConsultationDetails(),
                    Injection.provideGetFollowUpConfig(),
                    Injection.provideSaveFollowUp(),
                    Injection.provideGetFollowUp(),
                    Injection.provideUseCaseHandler(),
                    Injection.provideMixpanelUtils()
                ) as T
            }

            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
