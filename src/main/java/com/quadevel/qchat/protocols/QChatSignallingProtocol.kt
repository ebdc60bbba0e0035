package com.quadevel.qchat.protocols

/**
 * Receiving the chat SDK's realtime events: optIn starts passing them to the chat room listeners,
 * optOut stops it.
 */
interface QChatSignallingProtocol {
    fun optIn()

    fun optOut()
}
