package com.quadevel.doctor.events.updateEvents

/**
 * Asks the prescription step whether the apotik lite prompt is needed.
 */
class ShowApotikDialog
