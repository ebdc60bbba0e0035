package com.quadevel.doctor.events.updateEvents

/**
 * An offline consultation was created on the backend.
 */
class OfflineConsultationCreated(val consultationId: String)
