/*
 * Holds one nullable status string, which Gson maps from the key status.
 */
package com.quadevel.flores.passkey.network.models

import com.google.gson.annotations.SerializedName

data class PasskeyDeviceDetailApi(
    @SerializedName("status") val status: String? = null,
)
