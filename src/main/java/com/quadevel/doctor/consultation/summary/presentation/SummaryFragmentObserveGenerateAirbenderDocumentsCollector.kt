/*
 * Forwards each emitted ApiUiState unchanged to the fragment's handler, so all branching on those
 * states stays in the fragment.
 */
package com.quadevel.doctor.consultation.summary.presentation

import kotlinx.coroutines.flow.FlowCollector

internal class SummaryFragmentObserveGenerateAirbenderDocumentsCollector(
    private val fragment: SummaryFragment
) : FlowCollector<SummaryViewModel.ApiUiState> {
    override suspend fun emit(value: SummaryViewModel.ApiUiState) {
        fragment.handleApiUiState(value)
    }
}
