/*
 * Declares what callers can do with a live connection: attach message and event handlers, connect,
 * register channels, check the connection state and tear it down.
 */
package com.quadevel.liveconnect

import com.quadevel.liveconnect.callback.MessageHandler
import com.quadevel.liveconnect.config.ConnectionParams
import com.quadevel.liveconnect.core.EventCallback
import com.quadevel.liveconnect.core.model.Channel

interface LiveConnectAPI {
    fun setMessageHandler(handler: MessageHandler)
    fun setEventListener(listener: EventCallback)
    fun connect(connectionParams: ConnectionParams?)
    fun register(channels: List<Channel>)
    fun destroy()
    fun isConnected(): Boolean
}
