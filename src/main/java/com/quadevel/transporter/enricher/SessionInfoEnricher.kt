/*
 * Stamps each event with the stored app and launch session IDs and overwrites any values already
 * there. The launch ID can be replaced later through setLaunchSessionId, while the app ID stays as
 * constructed.
 */
package com.quadevel.transporter.enricher

import com.quadevel.transporter.Event

internal class SessionInfoEnricher(
    private var appSessionId: String = "",
    private var launchSessionId: String = ""
) : Enricher {
    override fun enrich(event: Event): Event {
        // Intentionally overwrites appSessionId if it already exists in the event.
        event.appSessionId = appSessionId
        event.launchSessionId = launchSessionId
        return event
    }

    internal fun setLaunchSessionId(launchSessionId: String) {
        this.launchSessionId = launchSessionId
    }
}
