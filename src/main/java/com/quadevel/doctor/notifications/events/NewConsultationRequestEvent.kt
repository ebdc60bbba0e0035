package com.quadevel.doctor.notifications.events

/**
 * A new consultation request arrived by push.
 */
class NewConsultationRequestEvent(val consultationId: String?)
