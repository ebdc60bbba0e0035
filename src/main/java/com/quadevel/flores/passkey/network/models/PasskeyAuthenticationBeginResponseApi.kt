/*
 * Reads the snake_case reply that opens a passkey sign-in and turns it into the camelCase
 * PasskeyAuthenticationBeginNative.
 */
package com.quadevel.flores.passkey.network.models

import com.google.gson.annotations.SerializedName

data class PasskeyAuthenticationBeginResponseApi(
    @SerializedName("challenge") val challenge: String? = null,
    @SerializedName("rp_id") var rpId: String? = "",
    @SerializedName("user_verification") val userVerification: String? = "",
    @SerializedName("allow_credentials") val allowCredentials: List<String>? = emptyList(),
    @SerializedName("timeout") val timeout: Long? = Long.MAX_VALUE
) {

    /**
     * Copies each field unchanged except allowCredentials, which gets a new ArrayList so the
     * result does not share this list; a null list stays null.
     */
    fun toNative(): PasskeyAuthenticationBeginNative {
        return PasskeyAuthenticationBeginNative(
            challenge = this.challenge,
            rpId = this.rpId,
            userVerification = this.userVerification,
            allowCredentials = this.allowCredentials?.let { ArrayList(it) },
            timeout = this.timeout
        )
    }
}
