/*
 * Wraps one nullable entityId that Gson serializes under the key entity_id.
 */
package com.quadevel.flores.passkey.network.models

import com.google.gson.annotations.SerializedName

data class PasskeyListRequestApi(
    @SerializedName("entity_id") val entityId: String? = null
)
