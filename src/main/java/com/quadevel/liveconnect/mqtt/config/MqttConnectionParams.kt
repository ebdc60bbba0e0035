/*
 * Carries MQTT connection options: user name, keep-alive interval, clean-session and
 * auto-reconnect flags, plus a last-will accessor.
 */
package com.quadevel.liveconnect.mqtt.config

import com.quadevel.liveconnect.config.ConnectionParams

class MqttConnectionParams(
    var userName: String?,
    info: LastWillInfo?,
    val keepAliveInterval: Int,
    val isCleanSession: Boolean,
    val isAutoReconnect: Boolean
) : ConnectionParams() {

    val lastWillInfo: LastWillInfo?
        get() = null

    companion object

}
