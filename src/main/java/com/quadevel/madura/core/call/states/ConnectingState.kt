package com.quadevel.madura.core.call.states

/**
 * Joining the call's channel.
 */
class ConnectingState : CallState(2)
