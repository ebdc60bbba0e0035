/*
 * Forwards live-connection operation logs to TransporterInstance.logLiveConnect, with an optional
 * result, channel and connection params. ConnectionParams here is the transporter's model type,
 * not the config package's.
 */
package com.quadevel.liveconnect.core

import com.quadevel.transporter.errorevent.TransporterInstance
import com.quadevel.transporter.errorevent.model.ConnectionParams

class TransporterWrapper {
    fun log(
        operation: String,
        eventResult: String = "",
        channel: String? = null,
        connectionParams: ConnectionParams? = null
    ) {
        TransporterInstance.logLiveConnect(
            operation,
            eventResult,
            channel,
            connectionParams
        )
    }
}
