/*
 * Receives the queued channels to register once a connection succeeds.
 */
package com.quadevel.liveconnect.core

import com.quadevel.liveconnect.core.model.Channel

interface PendingSubscriptionHandler {
    fun registerToChannels(channels: List<Channel>)
}
