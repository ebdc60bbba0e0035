package com.quadevel.doctor.events.updateEvents

/**
 * Opens the create-patient step of the offline consultation.
 */
class LaunchCreatePatientScreen
