/*
 * Gson request body that carries a refresh_token value, with equality and hashing based on that
 * token.
 */
package com.quadevel.flores.auth.internal.network.models

import com.google.gson.annotations.SerializedName

class AuthTokenRefreshRequest(
    @SerializedName("refresh_token")
    private val refreshToken: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as AuthTokenRefreshRequest

        if (refreshToken != other.refreshToken) return false

        return true
    }

    override fun hashCode(): Int {
        return refreshToken?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "AuthTokenRefreshRequest(refreshToken=$refreshToken)"
    }
}
