package com.quadevel.transporter.filter

import com.quadevel.transporter.Event

/**
 * An interface for filtering outgoing events.
 * */
interface Filter {
    /**
     * Allows to decide whether an event can be logged or not
     * @param event       event to be filtered
     * @return true if the log can be recorded
     */
    fun matches(event: Event): Boolean
}
