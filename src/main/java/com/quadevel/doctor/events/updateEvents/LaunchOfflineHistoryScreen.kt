package com.quadevel.doctor.events.updateEvents

/**
 * Opens the offline consultation history tab.
 */
class LaunchOfflineHistoryScreen
