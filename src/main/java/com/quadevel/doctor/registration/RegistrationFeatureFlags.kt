/*
 * Decides whether open platform registration is enabled by resolving "profile_configuration" into
 * ProfileConfiguration. A null result or any exception counts as enabled.
 */
package com.quadevel.doctor.registration

import com.quadevel.doctor.Injection
import timber.log.Timber

private const val PROFILE_CONFIGURATION = "profile_configuration"

object RegistrationFeatureFlags {

    @JvmStatic
    fun isOpenPlatformRegistrationEnabled(): Boolean {
        return try {
            // The resolver is fetched on every call, so the flag is read again each time.
            val config = Injection.provideConfigResolver()
                .resolveConfig(PROFILE_CONFIGURATION, ProfileConfiguration::class.java)
            config?.openPlatformRegistrationEnabled ?: true
        } catch (exception: Exception) {
            Timber.w(
                exception,
                "Failed to read profile_configuration; defaulting open_platform_registration_enabled = true"
            )
            true
        }
    }
}
