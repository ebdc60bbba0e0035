/*
 * A mutable holder for two independent nullable strings: endReason through a getter and setter,
 * and reason as a public Java field.
 */
package com.quanevex.common.events

class EndAvCallEvent {
    private var endReason: String? = null
    @JvmField
    var reason: String? = null

    fun getEndReason(): String? {
        return endReason
    }

    fun setEndReason(endReason: String?) {
        this.endReason = endReason
    }
}
