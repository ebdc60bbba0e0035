/*
 * Request body naming the device that starts a passkey sign-in, sent as device_id.
 */
package com.quadevel.flores.passkey.network.models

import com.google.gson.annotations.SerializedName

data class PasskeyAuthenticationBeginRequestApi(
    @SerializedName("device_id") val deviceId: String? = null
)
