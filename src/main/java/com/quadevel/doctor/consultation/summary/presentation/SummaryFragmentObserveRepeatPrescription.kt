/*
 * Collects repeatPrescriptionState with its collector; run suspends for as long as the flow keeps
 * emitting values.
 */
package com.quadevel.doctor.consultation.summary.presentation

internal class SummaryFragmentObserveRepeatPrescription(private val fragment: SummaryFragment) {

    suspend fun run() {
        fragment.viewModel.repeatPrescriptionState.collect(
            SummaryFragmentObserveRepeatPrescriptionCollector(fragment)
        )
    }
}
