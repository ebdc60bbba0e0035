/*
 * Holds two nullable strings kept private; not being a data class, it has no value-based equals or
 * readable fields.
 */
package com.quadevel.doctor.events.updateEvents

class UpdateConsultationUIEvent(private val consultationId: String?, private val consultationAction: String?)
