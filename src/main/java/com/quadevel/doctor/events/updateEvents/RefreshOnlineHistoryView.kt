package com.quadevel.doctor.events.updateEvents

/**
 * Reloads the online consultation history tab.
 */
class RefreshOnlineHistoryView
