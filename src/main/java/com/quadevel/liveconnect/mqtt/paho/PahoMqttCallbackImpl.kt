/*
 * Receives Paho MQTT client events and passes each one on to every registered HDMqttCallback. An
 * incoming message payload is parsed as JSON into a LiveConnectMqttMessage before the listeners
 * get it. Connection completion and connection loss are forwarded unchanged, and delivery
 * completion is only logged. The listener list is state shared with addHDMqttCallback, so a
 * callback added after an event has fired never sees that event.
 */
package com.quadevel.liveconnect.mqtt.paho

import com.quadevel.liveconnect.mqtt.HDMqttCallback
import com.quadevel.liveconnect.mqtt.message.MessageType
import com.quadevel.liveconnect.mqtt.model.LiveConnectMqttMessage
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class PahoMqttCallbackImpl(
    private val hdMqttCallback: MutableList<HDMqttCallback> = mutableListOf()
) :
    MqttCallbackExtended {

    fun addHDMqttCallback(callback: HDMqttCallback) {
        // The list's contains check ignores duplicate registrations, so each callback gets every
        // event once.
        if (!hdMqttCallback.contains(callback))
            hdMqttCallback.add(callback)
    }

    override fun messageArrived(topic: String?, message: MqttMessage?) {
        Timber.d(" messageArrived topic : %s message : %s ", topic, message)
        if (hdMqttCallback.isNotEmpty()) {
            var mqttMessage: LiveConnectMqttMessage? = null
            try {
                // If the message or its payload is null, parsing is skipped and the listeners
                // still run, receiving a null message.
                message?.payload?.let {
                    val jsonObject = JSONObject(String(it))
                    // A missing version or type key falls back to a default instead of throwing. A
                    // missing or non-object payload field leaves the payload data null.
                    val version = jsonObject.optInt("version")
                    val type = jsonObject.optString("type")
                    val payLoadData = jsonObject.optJSONObject("payload")?.toString()
                    val qos = message.qos
                    mqttMessage = LiveConnectMqttMessage(
                        payLoadData,
                        version = version,
                        qos = qos,
                        messageType = MessageType.getMessageTypeByValue(type = type)
                    )
                }
                // This runs only if parsing succeeded. Malformed JSON throws before this line, so
                // no listener hears about that message and the error is only logged.
                hdMqttCallback.forEach { it?.messageArrived(topic, mqttMessage) }
            } catch (exception: JSONException) {
                Timber.e(exception.message)
            }
        }
    }

    override fun connectComplete(reconnect: Boolean, serverURI: String?) {
        Timber.d(
            " connectComplete reconnect : %s serverURI %s",
            reconnect,
            serverURI
        )
        if (hdMqttCallback.isNotEmpty()) {
            hdMqttCallback.forEach { it?.onClientConnected() }
        }
    }

    override fun connectionLost(cause: Throwable?) {
        Timber.d(" connectionLost cause : %s  ", cause?.message)
        // A Paho broker or protocol failure arrives as an MqttException, so its reason code is
        // logged as well as the message.
        if (cause is MqttException) {
            Timber.d(" connectionLost due to MqttException : %s  ", cause.reasonCode)
        }

        if (hdMqttCallback.isNotEmpty()) {
            hdMqttCallback.forEach { it?.connectionLost(cause) }
        }
    }

    override fun deliveryComplete(token: IMqttDeliveryToken?) {
        Timber.d(" deliveryComplete : %s  ", token?.isComplete)
    }
}
