package com.quadevel.madura.events

/**
 * Asks the consultation screen to show its close-consultation dialog.
 */
class ConsultationCloseClick
