/*
 * Builds the consultation view models from one shared repository. It hands
 * ActiveConsultationViewModel a data manager from the provider and rejects any other class.
 */
package com.quadevel.doctor.online.consultation.presentation

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quadevel.doctor.app.DataManager
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.online.consultation.data.ActiveConsultationDataRepository

/**
 * The casts to T are unchecked; the when branch that matches decides which class is built.
 */
@Suppress("UNCHECKED_CAST")
class ConsultationViewModelFactory(
    private val consultationRepository: ActiveConsultationDataRepository,
    @VisibleForTesting
    private val dataManagerProvider: () -> DataManager = { DoctorApp.getDataManager() }
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // isAssignableFrom matches this exact class or any supertype of it. The provider is
            // called again on every create.
            modelClass.isAssignableFrom(ActiveConsultationViewModel::class.java) -> ActiveConsultationViewModel(
                consultationRepository,
                dataManager = dataManagerProvider()
            ) as T

            // HomeViewModel receives only the repository.
            modelClass.isAssignableFrom(HomeViewModel::class.java) -> HomeViewModel(
                consultationRepository
            ) as T

            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
