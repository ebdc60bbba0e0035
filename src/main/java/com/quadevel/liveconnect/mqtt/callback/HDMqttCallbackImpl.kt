/*
 * Fans MQTT client events out to registered listeners: incoming messages go to each message
 * handler that claims the topic, and connection and subscription outcomes go to every registered
 * event callback. Each event is first logged through the transporter wrapper, then delivered. Both
 * listener lists are copy-on-write, so registration may happen while a dispatch loop is running.
 */
package com.quadevel.liveconnect.mqtt.callback

import com.quadevel.liveconnect.callback.MessageHandler
import com.quadevel.liveconnect.core.EventCallback
import com.quadevel.liveconnect.core.TransporterWrapper
import com.quadevel.liveconnect.core.model.Channel
import com.quadevel.liveconnect.core.model.Message
import com.quadevel.liveconnect.mqtt.HDMqttCallback
import com.quadevel.liveconnect.mqtt.model.LiveConnectMqttChannel
import com.quadevel.liveconnect.mqtt.model.LiveConnectMqttMessage
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONException
import timber.log.Timber

class HDMqttCallbackImpl(private val transporterWrapper: TransporterWrapper) :
    HDMqttCallback {

    /**
     * Copy-on-write means each dispatch loop iterates a snapshot, so a callback added during
     * dispatch is not called for the event already being delivered.
     */
    private var eventCallbacks: MutableList<EventCallback?> =
        CopyOnWriteArrayList<EventCallback?>()
    private var messageHandlers: MutableList<MessageHandler?> =
        CopyOnWriteArrayList<MessageHandler?>()

    /**
     * Registration is idempotent: a handler equal to one already present is ignored, so it never
     * receives the same message twice. Handlers keep registration order, which is the order they
     * are tried.
     */
    fun addMessageCallback(callback: MessageHandler) {
        if (!messageHandlers.contains(callback)) {
            messageHandlers.add(callback)
        }
    }

    /**
     * Despite the name, this adds rather than replaces: earlier event callbacks stay registered,
     * and an equal callback is skipped.
     */
    fun setEventCallback(callback: EventCallback) {
        if (!eventCallbacks.contains(callback)) eventCallbacks.add(callback)
    }

    @Throws(JSONException::class)
    override fun messageArrived(topic: String?, message: LiveConnectMqttMessage?) {
        Timber.d(" messageArrived topic : %s payload : %s ", topic, message)

        transporterWrapper.log("MessageReceived", "", topic)

        if (messageHandlers.isNotEmpty()) {
            // Dispatch does not stop at the first match: every handler whose canHandle accepts the
            // topic gets the message, in registration order, and null entries are skipped.
            for (messageHandler in messageHandlers) {
                if (messageHandler != null && messageHandler.canHandle(topic)) {
                    Timber.d(" $messageHandler canHandle $topic")
                    messageHandler.handleMessage(topic, message as Message)
                }
            }
        }
    }

    override fun connectionLost(cause: Throwable?) {
        transporterWrapper.log("Connect", "Connection lost")

        if (eventCallbacks.isNotEmpty()) {
            for (eventCallback in eventCallbacks) {
                if (eventCallback != null) {
                    eventCallback.connectionLost(cause)
                }
            }
        }
    }

    override fun onClientConnected() {
        transporterWrapper.log("Connect", "Connection success")

        if (eventCallbacks.isNotEmpty()) {
            for (eventCallback in eventCallbacks) {
                if (eventCallback != null) {
                    eventCallback.connectionSuccess()
                }
            }
        }
    }

    fun onClientConnectFailed(ex: Throwable?) {
        transporterWrapper.log("Connect", "Connection failure")

        if (eventCallbacks.isNotEmpty()) {
            for (eventCallback in eventCallbacks) {
                if (eventCallback != null) {
                    eventCallback.connectionFailed(ex)
                }
            }
        }
    }

    fun onSubscriptionSuccess(data: Channel) {
        // Precondition: data must be a LiveConnectMqttChannel, because its topic is read for the
        // log; any other Channel type fails the cast before any callback runs.
        transporterWrapper.log(
            "Subscribe",
            "Subscribe success",
            (data as LiveConnectMqttChannel).topic
        )

        if (eventCallbacks.isNotEmpty()) {
            for (eventCallback in eventCallbacks) {
                if (eventCallback != null) {
                    eventCallback.onSubscriptionSuccess(data)
                }
            }
        }
    }

    fun onSubscriptionFailed(data: Channel, ex: Throwable?) {
        // Carries the same cast precondition as onSubscriptionSuccess, and passes the exception on
        // to callbacks unchanged.
        transporterWrapper.log(
            "Subscribe",
            "Subscribe failure",
            (data as LiveConnectMqttChannel).topic
        )

        if (eventCallbacks.isNotEmpty()) {
            for (eventCallback in eventCallbacks) {
                if (eventCallback != null) {
                    eventCallback.onSubscriptionFailed(data, ex)
                }
            }
        }
    }
}
