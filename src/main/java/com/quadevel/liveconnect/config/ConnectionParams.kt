package com.quadevel.liveconnect.config

/**
 * Parameters of one connection of a transport (MqttConnectionParams for MQTT).
 */
abstract class ConnectionParams
