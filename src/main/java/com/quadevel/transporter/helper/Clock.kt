package com.quadevel.transporter.helper

/**
 * Source of the current time, in epoch milliseconds.
 */
interface Clock {
    fun currentTimeMillis(): Long
}
