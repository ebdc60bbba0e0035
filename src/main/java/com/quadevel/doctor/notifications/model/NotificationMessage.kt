/*
 * A notification event with its consultation id and optional string data.
 */
package com.quadevel.doctor.notifications.model

import java.util.HashMap

data class NotificationMessage(val event: String,
                               val consultationId : String,
                               val data: HashMap<String, String>?) {
    /**
     * Written by hand, but compares the same three properties the data class would; copy, toString
     * and componentN stay generated.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotificationMessage) return false

        if (event != other.event) return false
        if (consultationId != other.consultationId) return false
        // Maps compare by contents; null data equals only null, not an empty map.
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        var result = event.hashCode()
        result = 31 * result + consultationId.hashCode()
        // Null data hashes to 0, in line with equals.
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

}
