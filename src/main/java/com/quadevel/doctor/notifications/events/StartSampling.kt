package com.quadevel.doctor.notifications.events

/**
 * Starts bandwidth sampling.
 */
class StartSampling
