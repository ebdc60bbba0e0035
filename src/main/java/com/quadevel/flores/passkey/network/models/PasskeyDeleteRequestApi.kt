/*
 * Wraps a nullable list of ids that Gson writes under the key external_ids.
 */
package com.quadevel.flores.passkey.network.models

import com.google.gson.annotations.SerializedName

data class PasskeyDeleteRequestApi(
    @SerializedName("external_ids") val externalIds: List<String>? = null
)
