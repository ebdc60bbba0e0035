/*
 * Forwards each event to Nias, copying the read-only parameter map into a new HashMap and passing
 * it along with the plugin list.
 */
package com.quadevel.assessment.analytics

import com.quadevel.nias.Nias
import com.quadevel.nias.event.Plugins

class NiasTracker : AnalyticsTracker {

    override fun track(eventName: String, plugins: List<Plugins>, eventParams: Map<String, Any>) {
        Nias.trackNamedEvent(eventName, HashMap(eventParams), plugins)
    }
}
