package com.quadevel.doctor.home.pointsbalance.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quadevel.doctor.home.pointsbalance.data.PointsBalanceRepository
import com.quadevel.doctor.home.pointsbalance.data.PointsBalanceResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Loads the points balance. Retry re-runs the same fetch but shows
 * Retrying instead of Loading while it is in progress.
 */
class PointsBalanceViewModel(
    private val repository: PointsBalanceRepository
) : ViewModel() {

    /**
     * Starts as Loading, so observers see Loading even before fetch() is first called.
     */
    private val _uiState = MutableStateFlow<PointsBalanceUiState>(PointsBalanceUiState.Loading)
    val uiState: StateFlow<PointsBalanceUiState> = _uiState.asStateFlow()

    private var fetchJob: Job? = null

    fun fetch() {
        _uiState.value = PointsBalanceUiState.Loading
        // A new call cancels the earlier fetch, so only the latest one sets the
        // state (the repository turns a cancelled request into Error, which is dropped).
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch { repository.fetchBalance().toUiState().let { if (isActive) _uiState.value = it } }
    }

    fun retry() {
        _uiState.value = PointsBalanceUiState.Retrying
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch { repository.fetchBalance().toUiState().let { if (isActive) _uiState.value = it } }
    }

    /**
     * Copies field for field, so the UI never holds data-layer types.
     */
    private fun PointsBalanceResult.toUiState(): PointsBalanceUiState = when (this) {
        is PointsBalanceResult.Success -> PointsBalanceUiState.Success(balanceDisplay, points)
        is PointsBalanceResult.Error -> PointsBalanceUiState.Error
    }
}
