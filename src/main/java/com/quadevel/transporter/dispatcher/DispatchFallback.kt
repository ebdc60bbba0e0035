package com.quadevel.transporter.dispatcher

/**
 * Sends the recorded logs later, when the [Dispatcher] did not get to run.
 */
interface DispatchFallback {
    fun dispatch()
}
