/*
 * Creates CompleteProfileViewModel for ViewModelProvider, either from given repositories or, via
 * fromContext, from new default implementations. isEditMode goes into the view model's
 * canNavigateBack parameter, which decides whether the form is prefilled from the cached profile.
 */
package com.quadevel.doctor.registration.completeprofile

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quadevel.doctor.registration.data.repository.DoctorRegistrationRepository
import com.quadevel.doctor.registration.data.repository.DoctorRegistrationRepositoryImpl
import com.quadevel.doctor.registration.data.repository.SpecialtyRepository
import com.quadevel.doctor.registration.data.repository.SpecialtyRepositoryImpl

/**
 * Factory for [CompleteProfileViewModel] that wires the registration and
 * specialty repositories.
 */
internal class CompleteProfileViewModelFactory(
    private val registrationRepository: DoctorRegistrationRepository,
    private val specialtyRepository: SpecialtyRepository,
    private val isEditMode: Boolean
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts CompleteProfileViewModel or any supertype such as ViewModel; every other
        // requested class throws.
        if (modelClass.isAssignableFrom(CompleteProfileViewModel::class.java)) {
            return CompleteProfileViewModel(registrationRepository, specialtyRepository, isEditMode) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class ${modelClass.name}")
    }

    companion object {
        fun fromContext(context: Context, isEditMode: Boolean): CompleteProfileViewModelFactory {
            // The specialty repository receives the application context rather than the given
            // context, which may be an activity.
            val appCtx = context.applicationContext
            return CompleteProfileViewModelFactory(
                DoctorRegistrationRepositoryImpl(),
                SpecialtyRepositoryImpl(appCtx),
                isEditMode
            )
        }
    }
}
