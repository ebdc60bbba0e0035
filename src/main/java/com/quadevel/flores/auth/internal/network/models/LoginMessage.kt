/*
 * Gson model for a login message made of an icon string and a localized title and subtitle.
 * Equality and hashing extend into the nested LocalizedText values.
 */
package com.quadevel.flores.auth.internal.network.models

import com.google.gson.annotations.SerializedName

class LoginMessage(
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("title")
    val title: LocalizedText? = null,
    @SerializedName("subtitle")
    val subtitle: LocalizedText? = null
) {
    /**
     * Title and subtitle are compared with LocalizedText.equals, so separately parsed texts with
     * the same id and default make equal messages.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as LoginMessage

        if (icon != other.icon) return false
        if (title != other.title) return false
        if (subtitle != other.subtitle) return false

        return true
    }

    /**
     * Builds on LocalizedText.hashCode, so messages that are equal always produce the same hash.
     */
    override fun hashCode(): Int {
        var result = icon?.hashCode() ?: 0
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LoginMessage(icon=$icon, title=$title, subtitle=$subtitle)"
    }

}
