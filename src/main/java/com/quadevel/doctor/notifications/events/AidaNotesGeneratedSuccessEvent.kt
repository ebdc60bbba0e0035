/*
 * Consultation event signalling that notes generation succeeded for the given consultation id.
 */
package com.quadevel.doctor.notifications.events

class AidaNotesGeneratedSuccessEvent(consultationId: String) : ConsultationEvent(consultationId)
