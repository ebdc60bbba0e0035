/*
 * Wraps a CallState as an event whose equals, hashCode and toString all delegate to that single
 * value.
 */
package com.quanevex.common.events

import com.quanevex.common.data.CallState

class CallStatesEvent(
    val agoraCallStates: CallState
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CallStatesEvent) return false

        // The comparison relies on CallState's equals.
        if (agoraCallStates != other.agoraCallStates) return false

        return true
    }

    override fun hashCode(): Int {
        return agoraCallStates.hashCode()
    }

    override fun toString(): String {
        return "CallStatesEvent(agoraCallStates=$agoraCallStates)"
    }
}
