package com.quadevel.doctor.registration

import com.google.gson.annotations.SerializedName

/**
 * Backend contract for OpenPlatform prod config.
 *
 * JSON example:
 * {
 *   "open_platform_registration_enabled": true
 * }
 *
 * Apps can send additional keys; Gson ignores them when parsing this model.
 */
data class ProfileConfiguration(
    @SerializedName("open_platform_registration_enabled")
    val openPlatformRegistrationEnabled: Boolean = true
)
