package com.quadevel.doctor.events.updateEvents

/**
 * Shows or hides the progress bar of the ongoing offline consultation.
 */
class ShowProgressBarOngoing(val isVisible: Boolean)
