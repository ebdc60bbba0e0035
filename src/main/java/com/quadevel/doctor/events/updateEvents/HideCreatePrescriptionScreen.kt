package com.quadevel.doctor.events.updateEvents

/**
 * Hides the create-prescription step of the offline consultation.
 */
class HideCreatePrescriptionScreen
