package com.quadevel.doctor.events.clickEvents

/**
 * Posted when the doctor taps discard on the offline consultation.
 */
class OfflineDiscardEvent
