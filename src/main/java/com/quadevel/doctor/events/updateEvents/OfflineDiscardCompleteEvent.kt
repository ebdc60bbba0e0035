package com.quadevel.doctor.events.updateEvents

/**
 * Discarding the offline consultation has finished.
 */
class OfflineDiscardCompleteEvent
