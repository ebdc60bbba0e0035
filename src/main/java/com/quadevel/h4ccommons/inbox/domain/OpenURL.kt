package com.quadevel.h4ccommons.inbox.domain

internal class OpenURL : InboxLink() {
    /**
     * Data for the respective model is stored here for example
     * for OpenURL the data field contains the url String
     */

    lateinit var data: String

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // An exact type check, so an OpenURL never equals a CopyToClipboard holding the same
        // displayText and data.
        if (other !is OpenURL) {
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
        // Both fields are lateinit, so hashing before they are assigned throws
        // UninitializedPropertyAccessException.
        var result = displayText.hashCode()
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String {
        return "OpenURL(displayText=$displayText, data=$data)"
    }
}
