/*
 * Runs the enrichers in list order, each receiving the previous one's output, and returns the
 * input unchanged for an empty list.
 */
package com.quadevel.transporter.enricher

import com.quadevel.transporter.Event

internal class EnricherPipe(
    private var list: List<Enricher>
) : Enricher {

    override fun enrich(event: Event): Event {
        var tmpEvent = event
        list.forEach { tmpEvent = it.enrich(tmpEvent) }
        return tmpEvent
    }
}
