package com.quadevel.liveconnect.mqtt

import com.quadevel.liveconnect.mqtt.model.LiveConnectMqttMessage

/**
 * Events of the MQTT client: a message on a topic, the connection made or lost.
 */
interface HDMqttCallback {
    fun messageArrived(topic: String?, message: LiveConnectMqttMessage?)
    fun connectionLost(cause: Throwable?)
    fun onClientConnected()
}
