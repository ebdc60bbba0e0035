/*
 * Collects the view model's apiUiLiveData flow with the matching collector; run suspends for as
 * long as the flow keeps emitting.
 */
package com.quadevel.doctor.consultation.summary.presentation

internal class SummaryFragmentObserveCreateAirbenderDocuments(private val fragment: SummaryFragment) {

    /**
     * Observes document generation state for Aida.
     */
    suspend fun run() {
        fragment.viewModel.apiUiLiveData.collect(
            SummaryFragmentObserveCreateAirbenderDocumentsCollector(fragment)
        )
    }
}
