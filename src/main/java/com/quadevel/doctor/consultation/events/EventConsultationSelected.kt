/*
 * Immutable value pairing a consultation id with a numeric room id.
 */
package com.quadevel.doctor.consultation.events

data class EventConsultationSelected(val consultationId:String,val roomId:Long)
