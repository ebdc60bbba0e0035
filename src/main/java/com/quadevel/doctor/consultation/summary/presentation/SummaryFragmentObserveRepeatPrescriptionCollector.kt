/*
 * Passes each repeat-prescription state to the prescription view, together with the fragment and a
 * callback that renders that same state.
 */
package com.quadevel.doctor.consultation.summary.presentation

import kotlinx.coroutines.flow.FlowCollector

internal class SummaryFragmentObserveRepeatPrescriptionCollector(
    private val fragment: SummaryFragment
) : FlowCollector<RepeatPrescriptionUiState> {
    override suspend fun emit(value: RepeatPrescriptionUiState) {
        fragment.binding.prescriptionViewForAida.setRepeatPrescription(value, fragment) {
            fragment.renderRepeatPrescription(state = value)
        }
    }
}
