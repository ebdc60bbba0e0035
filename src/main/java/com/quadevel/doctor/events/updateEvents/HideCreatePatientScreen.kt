package com.quadevel.doctor.events.updateEvents

/**
 * Hides the create-patient step of the offline consultation.
 */
class HideCreatePatientScreen
