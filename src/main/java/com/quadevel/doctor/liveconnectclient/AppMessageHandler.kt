/*
 * Receives incoming live-connect messages on a single shared object: each message is cast to an
 * MQTT message, logged, reported as a tracking event with its channel, and then handed to at most
 * one registered receiver. Receivers are added to the public messageReceivers list by other code
 * and are checked in list order, so the order of registration decides which receiver wins when
 * several accept the same channel.
 */
package com.quadevel.doctor.liveconnectclient

import com.quadevel.doctor.util.NiasWrapper
import com.quadevel.liveconnect.callback.MessageHandler
import com.quadevel.liveconnect.core.model.Message
import com.quadevel.liveconnect.mqtt.model.LiveConnectMqttMessage
import org.json.JSONException
import timber.log.Timber

object AppMessageHandler : MessageHandler {
    /**
     * Receivers that incoming messages are dispatched to.
     */
    val messageReceivers: MutableList<MessageReceiver> = mutableListOf()
    private val niasWrapper: NiasWrapper = NiasWrapper()

    @Throws(JSONException::class)
    override fun handleMessage(topic: String?, message: Message) {
        // Any other Message implementation makes this cast throw ClassCastException before
        // tracking or dispatch runs.
        val liveConnectMqttMessage = message as LiveConnectMqttMessage
        Timber.d(" handleMessage channel  $topic payload : ${liveConnectMqttMessage.payload} ")
        // Tracking runs before the receivers are checked, so it also runs when the topic is null
        // or no receiver is registered.
        trackPacket(topic)
        if (topic != null && messageReceivers.isNotEmpty()){
            // only the first receiver accepting the channel gets the message
            messageReceivers.forEach {
                if (it.canReceive(topic)) {
                    it.onReceive(message)
                    // This is a non-local return from the inline forEach, so it leaves
                    // handleMessage and the remaining receivers are never asked.
                    return
                }
            }
        }
    }

    private fun trackPacket(topic: String?) {
        val params = mutableMapOf<String, Any?>()
        params["channel"] = topic
        // A failing tracker is only logged, so a tracking error never stops the message from being
        // dispatched.
        try {
            niasWrapper.track("ei_live_connect_packet_received", params)
        } catch (ex: Exception) {
            Timber.e(ex)
        }
    }


    /**
     * Accepts every topic, including null, so all filtering by channel happens in the receivers.
     */
    override fun canHandle(topic: String?): Boolean =true
}
