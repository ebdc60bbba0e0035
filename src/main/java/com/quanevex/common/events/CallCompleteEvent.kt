/*
 * Wraps a CallAckData as an event whose equality, hash code and text form all come from that one
 * value.
 */
package com.quanevex.common.events

import com.quanevex.common.data.CallAckData

class CallCompleteEvent(val callAckData: CallAckData) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CallCompleteEvent) return false

        // Equality goes through CallAckData's own equals.
        if (callAckData != other.callAckData) return false

        return true
    }

    override fun hashCode(): Int {
        return callAckData.hashCode()
    }

    override fun toString(): String {
        return "CallCompleteEvent(callAckData=$callAckData)"
    }

}
