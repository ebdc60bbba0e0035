/*
 * Receives the card actions that RecommendationView forwards, each tagged with the card's
 * RecommendationType so one listener can serve several cards. onRecommendationTapped has an empty
 * default body and is the only optional method.
 */
package com.quadevel.doctor.consultation.recommendation.presentation.views

import com.quadevel.eprescription.constants.RecommendationType

interface RecommendationViewListener {
    fun onRecommendationTapped(recommendationType: RecommendationType) {
        // Do nothing here.
    }

    fun onReviseClick(recommendationType: RecommendationType)

    fun onReviewClick(recommendationType: RecommendationType)

    fun onDeleteClick(recommendationType: RecommendationType)

    fun onViewDetailsClick(recommendationType: RecommendationType)

    fun onSendClick(recommendationType: RecommendationType)

    fun onEditClick(recommendationType: RecommendationType)

    fun onVisibilityChanged(recommendationType: RecommendationType, visibility: Int)
}
