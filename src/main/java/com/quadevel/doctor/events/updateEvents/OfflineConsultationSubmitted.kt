package com.quadevel.doctor.events.updateEvents

/**
 * The ongoing offline consultation was submitted.
 */
class OfflineConsultationSubmitted
