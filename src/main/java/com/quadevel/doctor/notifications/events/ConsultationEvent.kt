package com.quadevel.doctor.notifications.events

/**
 * An event about one consultation, identified by its id.
 */
open class ConsultationEvent(val consultationId: String)
