package com.quadevel.madura.core.call.states

/**
 * In the channel, waiting for the other side.
 */
class ReadyState : CallState(4)
