package com.quadevel.madura.core.call.states

/**
 * A state of the call service. The numbers are what getCallState() and OnStateChangeListener
 * report: 0 idle, 1 disconnected, 2 connecting, 3 reconnecting, 4 ready, 5 in call,
 * 6 disconnecting; 2 to 6 count as an active call.
 */
abstract class CallState(val state: Int)
