package com.quadevel.madura.core.call.states

/**
 * Leaving the call's channel.
 */
class DisconnectingState : CallState(6)
