package com.quadevel.liveconnect.callback

import com.quadevel.liveconnect.core.model.Message

/**
 * Receives the messages of the channels it can handle.
 */
interface MessageHandler {
    fun canHandle(topic: String?): Boolean
    fun handleMessage(topic: String?, message: Message)
}
