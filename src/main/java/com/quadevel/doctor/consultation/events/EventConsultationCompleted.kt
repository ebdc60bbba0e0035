/*
 * Holds a consultation id as a var, so it can be reassigned after creation.
 */
package com.quadevel.doctor.consultation.events

data class EventConsultationCompleted(var consultationId:String)
