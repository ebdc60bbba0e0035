package com.quadevel.doctor.notifications.events

/**
 * The measured bandwidth is poor: show the slow network bar.
 */
class ShowSlowNetworkSnackbar
