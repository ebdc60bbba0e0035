package com.quadevel.transporter.enricher

import com.quadevel.transporter.Event

/**
 * An enricher adds information to events depending on specific requirements.
 */
interface Enricher {
    /**
     * Callers must use the returned event, because the pipe passes it on to the next enricher.
     */
    fun enrich(event: Event): Event
}
