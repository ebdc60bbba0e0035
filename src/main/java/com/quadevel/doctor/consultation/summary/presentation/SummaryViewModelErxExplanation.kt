/*
 * Extension on SummaryViewModel that asks summaryRepository for a medicine explanation and drives
 * erxExplanationState through Loading to a final state. Only a Review result is handed to
 * dispatchErxExplanation for caching before the state is published.
 */
package com.quadevel.doctor.consultation.summary.presentation

import com.quadevel.doctor.consultation.summary.data.remote.model.ErxExplanationRequest
import com.quadevel.eprescription.network.model.MedicalRecommendation
import timber.log.Timber

/**
 * Fetches the medicine explanation for [consultationId] and
 * reflects the outcome in [erxExplanationState].
 *
 * - Non-blank text → [ErxExplanationState.Review]
 * - Blank text or API error → [ErxExplanationState.ReviewEmpty]
 *
 * On success also writes the result to the cache.
 */
private suspend fun SummaryViewModel.fetchErxExplanation(
    consultationId: String,
    recommendations: List<MedicalRecommendation>,
) {
    Timber.d("[ErxExplanation] Cache miss for consultationId=$consultationId — calling API with ${recommendations.size} medicine(s)")
    // Loading is set before the suspending repository call, so observers see progress while the
    // request is in flight.
    erxExplanationState.value = SummaryViewModel.ErxExplanationState.Loading

    val request = ErxExplanationRequest(recommendations)
    // fold turns both sides of the Either into one state. A Right with text "  " gives
    // ReviewEmpty, a Right with "Take after meals" gives Review(text, sphereRequestId), and any
    // Left gives ReviewEmpty.
    val newState =
        summaryRepository.getErxExplanation(consultationId, request).fold(
            ifRight = { response ->
                val text = response.explanationText.orEmpty()
                if (text.isBlank()) {
                    Timber.w("[ErxExplanation] API returned blank text for consultationId=$consultationId — showing ReviewEmpty")
                    SummaryViewModel.ErxExplanationState.ReviewEmpty
                } else {
                    Timber.d("[ErxExplanation] API returned explanation for consultationId=$consultationId, textLength=${text.length}, sphereRequestId=${response.sphereRequestId}")
                    SummaryViewModel.ErxExplanationState.Review(text, response.sphereRequestId)
                }
            },
            ifLeft = {
                Timber.w("[ErxExplanation] API error for consultationId=$consultationId — showing ReviewEmpty")
                SummaryViewModel.ErxExplanationState.ReviewEmpty
            },
        )
    // ReviewEmpty is never written, so a blank or failed response leaves the cache untouched.
    if (newState is SummaryViewModel.ErxExplanationState.Review) {
        Timber.d("[ErxExplanation] Writing explanation to cache for consultationId=$consultationId")
        dispatchErxExplanation(
            ErxExplanationRequest(recommendations),
            newState,
        )
    }
    // The state is published after the cache step, so collectors see Review only once
    // dispatchErxExplanation has returned.
    erxExplanationState.value = newState
}
