package com.quadevel.doctor.consultation.recommendation.presentation.views

/**
 * State of any given recommendation.
 */
enum class RecommendationViewState {
    /**
     * With canRevise, only revise is offered. Without it, the menu is hidden.
     */
    SENT,
    UNSENT,
}
