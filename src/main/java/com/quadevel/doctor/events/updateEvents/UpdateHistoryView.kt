package com.quadevel.doctor.events.updateEvents

/**
 * Reloads the consultation history view.
 */
class UpdateHistoryView
