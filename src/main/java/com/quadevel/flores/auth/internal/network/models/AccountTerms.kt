/*
 * Gson model that holds a display_name object, with equality, hashing and printing passed on to
 * DisplayName.
 */
package com.quadevel.flores.auth.internal.network.models

import com.google.gson.annotations.SerializedName

class AccountTerms {
    /**
     * The field is private and has no accessor, so its value can only be reached through Gson
     * reflection, equals, hashCode and toString.
     */
    @SerializedName("display_name")
    private var displayName: DisplayName? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as AccountTerms

        if (displayName != other.displayName) return false

        return true
    }

    override fun hashCode(): Int {
        return displayName?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "AccountTerms(displayName=$displayName)"
    }
}
