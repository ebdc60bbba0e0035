/*
 * Queues channel names while offline. As an event listener, it hands all queued names to the
 * attached PendingSubscriptionHandler once a connection succeeds.
 */
package com.quadevel.liveconnect.core

import com.quadevel.liveconnect.mqtt.model.LiveConnectMqttChannel
import timber.log.Timber

internal class PendingChannelRegistry : DefaultEventListener() {
    private var pendingSubscriptionHandler: PendingSubscriptionHandler? = null
    /**
     * Insertion-ordered set, so duplicates are ignored and channels are registered in the order
     * they were first added.
     */
    private val pendingChannelToSubscribe: LinkedHashSet<String> = LinkedHashSet()

    fun setLiveConnectHandler(dataSource: PendingSubscriptionHandler) {
        pendingSubscriptionHandler = dataSource
    }

    fun addToSubscribe(channel: String) {
        if (pendingChannelToSubscribe.contains(channel)) {
            Timber.d("topic is already in the pendingChannelToSubscribe")
        } else {
            Timber.d("topic is adding to pendingChannelToSubscribe")
            pendingChannelToSubscribe.add(channel)
        }
    }

    // Once connected, register every channel queued while offline.
    override fun connectionSuccess() {
        super.connectionSuccess()
        // Nothing happens if no handler was set through setLiveConnectHandler or if the queue is
        // empty.
        pendingSubscriptionHandler?.let {
            if (pendingChannelToSubscribe.isNotEmpty()) {
                // The set is not cleared, so each later connectionSuccess registers the same
                // channels again.
                val channels = pendingChannelToSubscribe.map {
                    LiveConnectMqttChannel(it)
                }
                Timber.d("connectionSuccess registering pendingChannel ${pendingChannelToSubscribe.size}")
                it.registerToChannels(channels)
            }
        }
    }
}
