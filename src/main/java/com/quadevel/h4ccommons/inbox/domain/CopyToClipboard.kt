package com.quadevel.h4ccommons.inbox.domain

/**
 * equals, hashCode and toString all read lateinit fields, so calling any of them before
 * displayText and data are set throws UninitializedPropertyAccessException.
 */
internal class CopyToClipboard : InboxLink() {
    /**
     * Data for the respective model is stored here for example
     * for OpenURL the data field contains the url String
     */

    lateinit var data: String

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CopyToClipboard) {
            return false
        }
        if (displayText != other.displayText) {
            return false
        }
        if (data != other.data) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = displayText.hashCode()
        // Combines both hashes as 31 * displayText hash + data hash, matching the fields compared
        // in equals.
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String {
        return "CopyToClipboard(displayText=$displayText, data=$data)"
    }
}
