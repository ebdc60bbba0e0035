package com.quadevel.madura.core.call.states

/**
 * The connection dropped; waiting for it to come back.
 */
class ReconnectingState : CallState(3)
