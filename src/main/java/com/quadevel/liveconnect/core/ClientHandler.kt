/*
 * Creates an MQTT-backed client and initialises it with the config, a Paho client built from the
 * client params, an MQTT callback and a logging wrapper. It then attaches a default event
 * listener.
 */
package com.quadevel.liveconnect.core

import com.quadevel.liveconnect.LiveConnectClient
import com.quadevel.liveconnect.LiveConnectConfig
import com.quadevel.liveconnect.mqtt.LiveConnectMqttClient
import com.quadevel.liveconnect.mqtt.callback.HDMqttCallbackImpl
import com.quadevel.liveconnect.mqtt.config.MqttClientParams
import com.quadevel.liveconnect.mqtt.paho.PahoMqttClient

class ClientHandler(config: LiveConnectConfig) {
    val client: LiveConnectClient = LiveConnectMqttClient()
    private val eventCallbackImpl: DefaultEventListener = DefaultEventListener()

    init {
        // config.clientParams must be a MqttClientParams, or the cast throws ClassCastException.
        client.init(
            config,
            PahoMqttClient.Builder.getInstance(config.clientParams as MqttClientParams),
            HDMqttCallbackImpl(TransporterWrapper()),
            TransporterWrapper()
        )
        client.setEventListener(eventCallbackImpl)
    }
}
