/*
 * Defines the MQTT client operations: connect returns its call directly, whereas disconnect and
 * subscribe return Either, whose Left carries a Throwable in place of a call.
 */
package com.quadevel.liveconnect.mqtt

import arrow.core.Either
import com.quadevel.liveconnect.mqtt.callback.LiveConnectMqttCall
import com.quadevel.liveconnect.mqtt.config.MqttConnectionParams

interface HDMqttClient {

    fun setBufferOptions()
    fun setCallback(callback: HDMqttCallback)
    fun isConnected(): Boolean
    fun connect(params: MqttConnectionParams): LiveConnectMqttCall
    fun disconnect(): Either<Throwable, LiveConnectMqttCall>
    fun subscribe(topic: String, qos: Int): Either<Throwable, LiveConnectMqttCall>
    fun init(isDebug: Boolean)

}
