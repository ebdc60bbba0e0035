package com.quadevel.madura.core.call.states

/**
 * A state of the call service. The numbers are what getCallState() and OnStateChangeListener
 * report: 0 idle, 1 disconnected, 2 connecting, 3 disconnecting, 4 ready, 5 in call,
 * 6 reconnecting; 2 to 6 count as an active call.
 */
abstract class CallState(val state: Int)
