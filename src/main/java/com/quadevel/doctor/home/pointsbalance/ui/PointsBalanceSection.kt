package com.quadevel.doctor.home.pointsbalance.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.lifecycle.compose.LifecycleResumeEffect

import com.quadevel.androidcommons.R
import com.quadevel.doctor.home.pointsbalance.presentation.PointsBalanceUiState
import com.quadevel.doctor.home.pointsbalance.presentation.PointsBalanceViewModel

/**
 * Orchestrator for the Points Balance card.
 *
 * Owns all lifecycle-aware fetch logic and derives card state from [PointsBalanceUiState].
 *
 * @param viewModel      The [PointsBalanceViewModel] obtained from the parent composable scope.
 * @param onSectionClick Called when the user taps the card.
 */
@Composable
fun PointsBalanceSection(
    viewModel: PointsBalanceViewModel,
    onSectionClick: () -> Unit = {},
) {
    // Fetch balance every time the screen resumes (covers first composition and return visits).
    LifecycleResumeEffect(Unit) {
        // Keyed on Unit, so recomposition never restarts this effect. loadBalance runs on every
        // ON_RESUME, the first one included.
        viewModel.fetch()
        // There is nothing to undo on pause, but the block must end with onPauseOrDispose.
        onPauseOrDispose { }
    }

    val uiState by viewModel.uiState.collectAsState()

    Row(
        modifier = Modifier
            .padding(dimensionResource(R.dimen.margin_16dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Every state except Success passes "-", so an earlier balance is never shown while
        // loading or after a failure. Retrying sets both flags. The card checks isLoading first,
        // so it shows the spinner and the Refresh control with its empty callback never appears.
        when (val state = uiState) {
            is PointsBalanceUiState.Loading -> {
                PointsBalanceCard(
                    points = "-",
                    isLoading = true,
                    isError = false,
                    onCardClick = onSectionClick,
                    onRetryClick = {},
                )
            }
            is PointsBalanceUiState.Success -> {
                PointsBalanceCard(
                    points = state.balanceDisplay,
                    isLoading = false,
                    isError = false,
                    onCardClick = onSectionClick,
                    onRetryClick = {},
                )
            }
            is PointsBalanceUiState.Error -> {
                // Only this state wires the Refresh tap to the view model.
                PointsBalanceCard(
                    points = "-",
                    isLoading = false,
                    isError = true,
                    onCardClick = onSectionClick,
                    onRetryClick = { viewModel.retry() },
                )
            }
            is PointsBalanceUiState.Retrying -> {
                // Show loading indicator during retry
                PointsBalanceCard(
                    points = "-",
                    isLoading = true,
                    isError = true,
                    onCardClick = onSectionClick,
                    onRetryClick = { /* Already retrying */ },
                )
            }
        }
    }
}
