package com.quadevel.transporter.helper

/**
 * The device's wall clock.
 */
class ClockImpl : Clock {
    override fun currentTimeMillis(): Long = System.currentTimeMillis()
}
