package com.quadevel.liveconnect.core.model

/**
 * A channel messages are received on (LiveConnectMqttChannel for MQTT: a topic and its qos).
 */
interface Channel
