/*
 * Screen states for the points balance; Retrying is a separate loading state for repeat fetches.
 */
package com.quadevel.doctor.home.pointsbalance.presentation

sealed class PointsBalanceUiState {
    object Loading : PointsBalanceUiState()
    object Retrying : PointsBalanceUiState()
    data class Success(val balanceDisplay: String, val points: Int) : PointsBalanceUiState()
    object Error : PointsBalanceUiState()
}
