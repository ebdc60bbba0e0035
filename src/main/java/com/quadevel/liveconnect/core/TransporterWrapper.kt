package com.quadevel.liveconnect.core

import com.quadevel.transporter.errorevent.TransporterInstance
import com.quadevel.transporter.errorevent.model.ConnectionParams

/**
 * Instance wrapper around the static TransporterInstance.logLiveConnect, forwarding all four
 * arguments unchanged.
 */
class TransporterWrapper {
    fun log(
        event: String,
        eventResult: String = "",
        s: String? = null,
        params: ConnectionParams? = null
    ) {
        TransporterInstance.logLiveConnect(
            event,
            eventResult,
            s,
            params
        )
    }
}
