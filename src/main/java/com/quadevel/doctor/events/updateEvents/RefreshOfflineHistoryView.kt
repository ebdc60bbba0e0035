package com.quadevel.doctor.events.updateEvents

/**
 * Reloads the offline consultation history.
 */
class RefreshOfflineHistoryView
