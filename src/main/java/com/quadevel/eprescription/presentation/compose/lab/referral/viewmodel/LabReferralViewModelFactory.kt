/*
 * Creates LabReferralMainViewModel with the given application for ViewModelProvider. A requested
 * class that LabReferralMainViewModel cannot be assigned to throws IllegalArgumentException.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds LabReferralMainViewModel, which keeps the lab referral cart of the given application.
 */
class LabReferralViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(LabReferralMainViewModel::class.java) -> {
                // The unchecked cast holds because the check above proved that
                // LabReferralMainViewModel is assignable to T.
                LabReferralMainViewModel(application) as T
            }

            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
