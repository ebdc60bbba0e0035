package com.quadevel.liveconnect.config

/**
 * Parameters of the client of one transport (MqttClientParams for MQTT).
 */
abstract class ClientParams
