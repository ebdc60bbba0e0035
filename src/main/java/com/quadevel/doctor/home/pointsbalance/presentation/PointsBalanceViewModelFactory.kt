/*
 * Builds a PointsBalanceViewModel around the given repository for ViewModelProvider, rejecting any
 * other requested class with IllegalArgumentException.
 */
package com.quadevel.doctor.home.pointsbalance.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quadevel.doctor.home.pointsbalance.data.PointsBalanceRepository

class PointsBalanceViewModelFactory(
    private val repository: PointsBalanceRepository
) : ViewModelProvider.Factory {

    /**
     * The cast is unchecked but holds because isAssignableFrom confirmed T accepts
     * PointsBalanceViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(PointsBalanceViewModel::class.java)) {
            return PointsBalanceViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
