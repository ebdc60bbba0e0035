/*
 * Feeds each ApiUiState from the view model's uiState flow to the fragment, suspending while
 * collection lasts.
 */
package com.quadevel.doctor.consultation.summary.presentation

internal class SummaryFragmentObserveGenerateAirbenderDocuments(private val fragment: SummaryFragment) {

    suspend fun run() {
        fragment.viewModel.uiState.collect(
            SummaryFragmentObserveGenerateAirbenderDocumentsCollector(fragment)
        )
    }
}
