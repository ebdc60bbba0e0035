package com.quadevel.doctor.liveconnectclient

import com.quadevel.doctor.data.QuadeVelInfo
import com.quadevel.doctor.util.Base64Wrapper
import com.quadevel.liveconnect.mqtt.model.LiveConnectMqttChannel

/**
 * All three dependencies must be supplied; none has a default value here.
 */
class ChannelRegistry constructor(
    private val quadeVelInfo: QuadeVelInfo,
    private val liveConnectAPIHandler: LiveConnectAPIHandler,
    private val base64Wrapper: Base64Wrapper
) {

    /**
     * The remote diagnostic channel of this device: the prefix and the base64 of its device
     * identifier.
     */
    fun getRemoteDiagnosticTopic(): String =
        REMOTE_DIAG_CHANNEL_PREFIX + base64Wrapper.encodeToString(quadeVelInfo.getDeviceIdentifier().orEmpty())

    /** Subscribes the channels every doctor's device listens on. */
    fun subscribeToDefaultTopics() {
        liveConnectAPIHandler.liveConnectAPI.register(listOf(LiveConnectMqttChannel(getRemoteDiagnosticTopic())))
    }

    companion object {
        const val REMOTE_DIAG_CHANNEL_PREFIX = "remote-diag/"
    }
}
