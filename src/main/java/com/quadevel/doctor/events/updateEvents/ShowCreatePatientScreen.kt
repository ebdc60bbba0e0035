package com.quadevel.doctor.events.updateEvents

/**
 * Shows the create-patient step of the offline consultation.
 */
class ShowCreatePatientScreen
