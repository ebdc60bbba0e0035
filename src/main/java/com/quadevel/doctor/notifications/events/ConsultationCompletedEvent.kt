package com.quadevel.doctor.notifications.events

/**
 * A consultation was completed.
 */
class ConsultationCompletedEvent
