/*
 * Marker class with no state, so its type is the only information it carries.
 */
package com.quadevel.doctor.events.updateEvents

class UpdateSchedule
