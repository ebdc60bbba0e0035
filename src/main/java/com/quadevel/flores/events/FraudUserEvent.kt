package com.quadevel.flores.events

/**
 * Posted on the default EventBus when the server blocks the user (HTTP 403 with error code 1012).
 */
class FraudUserEvent
