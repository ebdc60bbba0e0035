package com.quadevel.transporter.dispatcher

/**
 * Sends the recorded logs to the server.
 */
interface Dispatcher {
    fun dispatch()
}
