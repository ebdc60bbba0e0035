package com.quadevel.doctor.notifications.events

/**
 * The bandwidth is back: hide the slow network bar.
 */
class HideSlowNetworkSnackbar
