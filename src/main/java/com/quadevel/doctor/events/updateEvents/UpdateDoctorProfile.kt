package com.quadevel.doctor.events.updateEvents

/**
 * The doctor's profile was downloaded again; screens redraw from it.
 */
class UpdateDoctorProfile
