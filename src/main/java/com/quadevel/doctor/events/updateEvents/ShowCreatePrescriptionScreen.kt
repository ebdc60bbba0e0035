package com.quadevel.doctor.events.updateEvents

/**
 * Shows the create-prescription step for the consultation.
 */
class ShowCreatePrescriptionScreen(val consultationId: String)
