/*
 * Wraps one ServiceConnectionTypes value as an event that is compared, hashed and printed by that
 * value alone.
 */
package com.quanevex.common.events

class CallServiceConnectionEvent constructor(val serviceConnectionTypes: ServiceConnectionTypes) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CallServiceConnectionEvent) return false

        return serviceConnectionTypes == other.serviceConnectionTypes
    }

    /**
     * An enum's hashCode is identity-based, so it can differ between runs, but equal events still
     * hash alike within one process.
     */
    override fun hashCode(): Int {
        return serviceConnectionTypes.hashCode()
    }

    override fun toString(): String {
        return "CallServiceConnectionEvent(serviceConnectionTypes=$serviceConnectionTypes)"
    }
}
