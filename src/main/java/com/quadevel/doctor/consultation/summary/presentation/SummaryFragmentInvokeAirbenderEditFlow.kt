/*
 * After a one-second pause, resumes the summary work only when the flow is flagged as edited;
 * otherwise it does nothing.
 */
package com.quadevel.doctor.consultation.summary.presentation

import kotlinx.coroutines.delay

internal class SummaryFragmentInvokeAirbenderEditFlow(private val isEdited: Boolean, private val fragment: SummaryFragment) {

    suspend fun run() {
        delay(1000)
        if (isEdited) {
            fragment.resumeSummaryWork()
        }
    }
}
