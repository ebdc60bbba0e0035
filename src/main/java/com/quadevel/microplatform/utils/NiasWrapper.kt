/*
 * Sends named analytics events through Nias and logs an IllegalStateException instead of throwing
 * it.
 */
package com.quadevel.microplatform.utils

import com.quadevel.nias.Nias
import com.quadevel.nias.event.Plugins
import timber.log.Timber

// Wrapper class for static analytics methods
class NiasWrapper {
    fun logEvent(eventName: String, eventType: List<Plugins>, eventAttributes: HashMap<String, Any?>) {
        // Nias takes the attributes before the plugins; any exception other than
        // IllegalStateException still reaches the caller.
        try {
            Nias.trackNamedEvent(eventName, eventAttributes, eventType)
        } catch (e: IllegalStateException) {
            Timber.e(e)
        }
    }
}
