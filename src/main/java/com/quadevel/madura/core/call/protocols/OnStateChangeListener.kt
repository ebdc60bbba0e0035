package com.quadevel.madura.core.call.protocols

/**
 * Told of each change of the call state (the CallState value).
 */
interface OnStateChangeListener {
    fun onStateChanged(newState: Int)
}
