/*
 * Identifies an MQTT subscription channel by its topic, with QoS defaulting to 1.
 */
package com.quadevel.liveconnect.mqtt.model

import com.quadevel.liveconnect.core.model.Channel

class LiveConnectMqttChannel(val topic: String, val qos: Int = 1) : Channel
