package com.quadevel.doctor.events.updateEvents

/**
 * Reloads the in-progress consultations tab.
 */
class RefreshOnlineInProgressConsultationView(
    val withInProgress: Boolean = false,
    val isContinuousCareSource: Boolean = false
)
