/*
 * Gson model that maps the JSON keys default and id to private nullable fields, with equality and
 * hashing over both.
 */
package com.quadevel.flores.auth.internal.network.models

import com.google.gson.annotations.SerializedName

class DisplayName {
    @SerializedName("default")
    private var defaultName: String? = null

    @SerializedName("id")
    private var id: String? = null
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as DisplayName

        if (defaultName != other.defaultName) return false
        if (id != other.id) return false

        return true
    }

    /**
     * For example, when both fields are null the result is 0, and when only id is set the result
     * is id.hashCode(), because 31 times 0 adds nothing.
     */
    override fun hashCode(): Int {
        var result = defaultName?.hashCode() ?: 0
        result = 31 * result + (id?.hashCode() ?: 0)
        return result
    }

    /**
     * Labels the first field default, after its JSON key, not after the property name.
     */
    override fun toString(): String {
        return "DisplayName(default=$defaultName, id=$id)"
    }
}
