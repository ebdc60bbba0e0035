package com.quadevel.liveconnect

import com.quadevel.liveconnect.core.TransporterWrapper
import com.quadevel.liveconnect.mqtt.HDMqttClient
import com.quadevel.liveconnect.mqtt.callback.HDMqttCallbackImpl

/**
 * The [LiveConnectAPI] of one transport, set up by init with its client and callbacks.
 */
interface LiveConnectClient : LiveConnectAPI {
    fun init(
        config: LiveConnectConfig,
        hdMqttClientInstance: HDMqttClient,
        hdMqttCallbackImpl: HDMqttCallbackImpl,
        transporterWrapper: TransporterWrapper
    )
}
