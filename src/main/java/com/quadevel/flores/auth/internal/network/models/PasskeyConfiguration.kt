/*
 * Holds the passkey settings that Gson reads from JSON. Each field is bound to a snake_case key:
 * an enable flag, display texts and two lists of terms.
 */
package com.quadevel.flores.auth.internal.network.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a key missing from the JSON keeps false or null. A JSON null
 * still overrides passkeyEnabled, so callers must handle null.
 */
data class PasskeyConfiguration(
    @SerializedName(
        "passkey_enabled"
    )
    val passkeyEnabled: Boolean? = false,
    @SerializedName(
        "passkey_not_supported_on_device_error"
    )
    val passkeyNotSupportedOnDeviceError: DisplayName? = null,
    @SerializedName(
        "passkey_intro_text"
    )
    val passkeyIntroText: DisplayName? = null,
    @SerializedName(
        "passkey_intro_sub_text"
    )
    val passkeyIntroSubText: DisplayName? = null,
    @SerializedName(
        "passkey_terms"
    )
    val passkeyTerms: List<AccountTerms>? = null,
    @SerializedName(
        "passkey_setting_terms"
    )
    val passkeySettingTerms: List<AccountTerms>? = null
)
