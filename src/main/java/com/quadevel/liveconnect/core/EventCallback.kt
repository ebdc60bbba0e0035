package com.quadevel.liveconnect.core

import com.quadevel.liveconnect.core.model.Channel

/**
 * Connection and subscription events of the live connect client.
 */
interface EventCallback {
    fun connectionFailed(e: Throwable?)
    fun connectionLost(e: Throwable?)
    fun connectionSuccess()
    fun onSubscriptionFailed(channel: Channel, e: Throwable?)
    fun onSubscriptionSuccess(channel: Channel)
}
