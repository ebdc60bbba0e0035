/*
 * Gson request body with one optional entity_id for starting passkey registration.
 */
package com.quadevel.flores.passkey.network.models

import com.google.gson.annotations.SerializedName

data class PasskeyRegistrationBeginRequestApi(
  @SerializedName("entity_id")
    val entityId: String? = null,
)
