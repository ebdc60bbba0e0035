package com.quadevel.liveconnect.core.model

/**
 * A message received on a channel (LiveConnectMqttMessage for MQTT).
 */
interface Message
