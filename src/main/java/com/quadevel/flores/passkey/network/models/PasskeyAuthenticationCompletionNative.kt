/*
 * Holds a finished passkey sign-in under camelCase keys and turns it into the snake_case request
 * body that completes it. toRequestApi copies the top-level fields, converts the nested response
 * through a private extension, and adds the caller's device and user ids.
 */
package com.quadevel.flores.passkey.network.models

import com.google.gson.annotations.SerializedName

internal data class PasskeyAuthenticationCompletionNative(
    @SerializedName("id") val id: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("rawId") val rawId: String? = null,
    @SerializedName("response") val response: PasskeyAuthenticationCompletionResponseNative? = null
) {
    /**
     * Copies the four signed values one to one into the snake_case body; usable only inside this
     * class.
     */
    private fun PasskeyAuthenticationCompletionResponseNative.toResponseBodyApi(): PasskeyAuthenticationCompletionResponseBodyApi {
        return PasskeyAuthenticationCompletionResponseBodyApi(
            authenticatorData = authenticatorData,
            clientDataJSON = clientDataJSON,
            signature = signature,
            userHandle = userHandle
        )
    }

    /**
     * A null response stays null rather than becoming an empty body, and deviceId and userId pass
     * through as given, null included.
     */
    fun toRequestApi(deviceId: String?, userId: String?): PasskeyAuthenticationCompletionRequestApi {
        return PasskeyAuthenticationCompletionRequestApi(
            id = id,
            rawId = rawId,
            type = type,
            response = response?.toResponseBodyApi(),
            deviceId = deviceId,
            userId = userId
        )
    }
}
