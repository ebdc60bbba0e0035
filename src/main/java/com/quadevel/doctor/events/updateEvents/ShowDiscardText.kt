package com.quadevel.doctor.events.updateEvents

/**
 * Shows the discard action of the offline consultation.
 */
class ShowDiscardText
