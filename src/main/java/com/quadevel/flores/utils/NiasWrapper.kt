/*
 * Passes user identification and named events straight to the Nias singleton through instance
 * methods, with the arguments forwarded as given and no logic of its own.
 */
package com.quadevel.flores.utils

import com.quadevel.nias.Nias
import com.quadevel.nias.event.Plugins

internal class NiasWrapper {
    fun identifyUser(userId: String, isCreate: Boolean, source: String) {
        Nias.setUserProperty(userId, isCreate, source)
    }

    fun trackEvent(
        eventName: String,
        eventAttributes: HashMap<String, Any>,
        pluginsList: List<Plugins>
    ) {
        Nias.trackNamedEvent(eventName, eventAttributes, pluginsList)
    }
}
