/*
 * An event that carries one private Boolean flag, exposed only through isClose. Events with the
 * same flag are equal.
 */
package com.quanevex.common.events

class CloseCallScreenEvent(private val close: Boolean) {
    fun isClose(): Boolean {
        return close
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CloseCallScreenEvent) return false

        return close == other.close
    }

    override fun hashCode(): Int {
        return close.hashCode()
    }

    override fun toString(): String {
        return "CloseCallScreenEvent(close=$close)"
    }
}
