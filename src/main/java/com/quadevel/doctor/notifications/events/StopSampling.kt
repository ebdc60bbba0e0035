package com.quadevel.doctor.notifications.events

/**
 * Stops bandwidth sampling.
 */
class StopSampling
