package com.quadevel.doctor.events.updateEvents

/**
 * Hides the discard action of the offline consultation.
 */
class HideDiscardText
