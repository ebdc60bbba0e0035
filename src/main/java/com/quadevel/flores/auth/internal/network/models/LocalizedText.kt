/*
 * Gson model that pairs a text id with its default string, using read-only nullable properties and
 * equality over both.
 */
package com.quadevel.flores.auth.internal.network.models

import com.google.gson.annotations.SerializedName

class LocalizedText(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("default")
    val default: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as LocalizedText

        if (id != other.id) return false
        if (default != other.default) return false

        return true
    }

    /**
     * For example, a null id with a non-null default hashes to default.hashCode().
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (default?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LocalizedText(id=$id, default=$default)"
    }
}
