package com.quadevel.doctor.events.updateEvents

/**
 * Reloads the new consultations tab.
 */
class RefreshOnlineNewConsultationView
