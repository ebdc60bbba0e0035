package com.quadevel.doctor.events.updateEvents

/**
 * Reloads the in-progress consultations tab.
 */
class RefreshOnlineInProgressConsultationView
