package com.quadevel.doctor.liveconnectclient

import com.quadevel.liveconnect.core.model.Message

/**
 * A receiver of live connect messages: AppMessageHandler hands each message to the first
 * receiver that accepts its channel.
 */
interface MessageReceiver {
    fun canReceive(channel: String): Boolean
    fun onReceive(message: Message)
}
