package com.quadevel.madura.core.call.states

/**
 * Both sides are in the channel.
 */
class InCallState : CallState(5)
