package com.quadevel.madura.core.call.protocols

/**
 * Told when the bound call service is connected, could not be connected, or was lost.
 */
interface ConnectionCallback {
    fun onServiceConnected(callService: CallService)

    fun onServiceConnectionFailed()

    fun onServiceDisconnected()
}
