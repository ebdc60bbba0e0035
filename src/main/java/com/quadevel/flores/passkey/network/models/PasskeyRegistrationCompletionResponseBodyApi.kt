/*
 * Holds the authenticator's attestation object and client data JSON as strings under snake_case
 * keys for the completion request.
 */
package com.quadevel.flores.passkey.network.models

import com.google.gson.annotations.SerializedName

data class PasskeyRegistrationCompletionResponseBodyApi(
  @SerializedName("attestation_object")
    val attestationObject: String? = null,
  @SerializedName("client_data_json")
    val clientDataJSON: String? = null,
)
