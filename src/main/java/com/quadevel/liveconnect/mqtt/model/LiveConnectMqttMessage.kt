package com.quadevel.liveconnect.mqtt.model

import com.quadevel.liveconnect.core.model.Message
import com.quadevel.liveconnect.mqtt.message.MessageType

/**
 * Only payload is readable outside; it implements Message, so the callback's cast to Message
 * succeeds.
 */
class LiveConnectMqttMessage(
    val payload: String?,
    /**
     * Variable version defines the message version
     */
    private val version: Int,
    /**
     * Variable qos defines the quality of service of the message
     */
    private val qos: Int,
    /**
     * Variable messageType defines the type of message DATA or COMMAND type
     */
    private val messageType: MessageType
) : Message
