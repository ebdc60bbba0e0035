/*
 * Provides an EventCallback that ignores every event except a lost connection, which it logs. The
 * class is open, so subclasses can override only the events they need.
 */
package com.quadevel.liveconnect.core

import com.quadevel.liveconnect.core.model.Channel
import timber.log.Timber

open class DefaultEventListener : EventCallback {
    override fun connectionFailed(e: Throwable?) {
    }

    override fun connectionLost(e: Throwable?) {
        Timber.d(" connectionLost  ${e?.message}")
    }

    override fun connectionSuccess() {
    }

    override fun onSubscriptionFailed(channel: Channel, e: Throwable?) {
    }

    override fun onSubscriptionSuccess(channel: Channel) {
    }
}
