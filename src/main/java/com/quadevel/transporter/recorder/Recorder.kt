package com.quadevel.transporter.recorder

import com.quadevel.transporter.Formatter

/**
 * Records formatted events.
 * */
interface Recorder : Reader {
    /**
     * Records the provided event.
     * @param event     [Formatter] data to be recorded.
     */
    fun record(event: Formatter)
}
