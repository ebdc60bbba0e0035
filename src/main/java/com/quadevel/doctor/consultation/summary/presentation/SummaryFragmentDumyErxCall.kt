/*
 * Waits 300 ms, then opens the prescription recommendation on the summary fragment; run must be
 * called from a coroutine.
 */
package com.quadevel.doctor.consultation.summary.presentation

import com.quadevel.eprescription.constants.RecommendationType
import kotlinx.coroutines.delay

internal class SummaryFragmentDumyErxCall(private val fragment: SummaryFragment) {

    suspend fun run() {
        delay(300)
        // call for ERX.
        fragment.onRecommendationTapped(RecommendationType.PRESCRIPTION)
    }
}
