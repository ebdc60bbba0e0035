package com.quadevel.madura.core.call.states

/**
 * No call is set up, or a new one was just initialised.
 */
class IdleState : CallState(0)
