package com.quadevel.madura.core.call.states

/**
 * The call has ended and the channel was left.
 */
class DisconnectedState : CallState(1)
