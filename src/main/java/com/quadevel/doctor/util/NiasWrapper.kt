package com.quadevel.doctor.util

import com.quadevel.nias.Nias
import com.quadevel.nias.event.Plugins

/**
 * The app's analytics events through Nias, behind an instance so callers can be given another.
 */
class NiasWrapper {
    /** Sends the event to every registered analytics plugin. */
    fun track(eventName: String, params: Map<String, Any?>) {
        val attributes = HashMap<String, Any>()
        params.forEach { (key, value) -> if (value != null) attributes[key] = value }
        Nias.trackNamedEvent(eventName, attributes, listOf(Plugins.ALL))
    }
}
