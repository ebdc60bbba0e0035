package com.quadevel.h4ccommons.inbox.domain

/**
 * Equality and hash follow the map contents. Mutating data after storing this in a HashSet or as a
 * map key leaves it under a stale hash.
 */
internal class CustomAction : InboxLink() {
    /**
     * Data for the respective model is stored here for example
     * for OpenURL the data field contains the url String
     */
    lateinit var data: MutableMap<String, String>

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CustomAction) {
            return false
        }
        if (displayText != other.displayText) {
            return false
        }
        // Map equality compares the entries, not the map instance or its order.
        if (data != other.data) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = displayText.hashCode()
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String {
        return "CustomAction(displayText=$displayText, data=$data)"
    }
}
