package com.quadevel.doctor.consultation.recommendation.presentation.views

/**
 * Class to represent the display state of the AIDA Card Recommendation View.
 */
internal data class AidaCardDisplayState(
    val showError: Boolean = false,
    val showRequesting: Boolean = false,
    val showPendingText: Boolean = false,
    val showLoadingAnimation: Boolean = false,
    val errorType: String = ""
)
