/*
 * Carries one CallFeatureStates value as an event, and two events are equal and hash alike exactly
 * when their states match.
 */
package com.quanevex.common.events

class CallFeatureInstallEvent constructor(val callFeatureTypes: CallFeatureStates) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CallFeatureInstallEvent) return false

        // This is an enum comparison, so only the same constant matches.
        return callFeatureTypes == other.callFeatureTypes
    }

    override fun hashCode(): Int {
        return callFeatureTypes.hashCode()
    }

    override fun toString(): String {
        return "CallFeatureInstallEvent(callFeatureTypes=$callFeatureTypes)"
    }
}
