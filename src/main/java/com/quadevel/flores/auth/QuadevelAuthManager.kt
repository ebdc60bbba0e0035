/*
 * Holds the process-wide AuthManager. initialize must run once, before any getAuthManager call,
 * and it builds an OtpAuthManagerImpl. A second initialize throws, and getAuthManager throws until
 * initialize has succeeded.
 */
package com.quadevel.flores.auth

import android.content.Context
import com.quadevel.flores.auth.internal.OtpAuthManagerImpl
import com.quadevel.flores.utils.FloresInternalWrapper
import com.quadevel.flores.utils.QuadeVelNetworkTransactionWrapper
import com.quadevel.flores.utils.QuadevelAuthManagerWrapper
import com.quadevel.flores.utils.NetworkUtilsWrapper
import com.quadevel.flores.utils.NiasWrapper

object QuadevelAuthManager {

    private var sAuthManager: AuthManager? = null

    @JvmStatic
    fun getAuthManager(): AuthManager {
        return sAuthManager
            ?: throw IllegalStateException("Not initialized")
    }

    @JvmStatic
    @Synchronized
    fun initialize(
        context: Context,
        authConfig: AuthConfig
    ): AuthManager {
        if (null != sAuthManager) {
            throw IllegalStateException("Already initialized")
        }
        // Only AuthType.OTP, which is 0 and the Builder's default, is accepted. Any other authType
        // throws before anything is stored.
        when (authConfig.authType) {
            AuthConfig.AuthType.OTP -> {
                sAuthManager = OtpAuthManagerImpl(
                    context,
                    NetworkUtilsWrapper(),
                    QuadeVelNetworkTransactionWrapper(),
                    FloresInternalWrapper(),
                    QuadevelAuthManagerWrapper(),
                    NiasWrapper()
                )
            }
            else -> throw IllegalArgumentException("Auth Type '" + authConfig.authType + "' is not supported now!!!")
        }
        // Stored only after the manager exists, so a rejected authType leaves the previous
        // AuthConfig unchanged.
        AuthConfig.setAuthConfig(authConfig)
        return sAuthManager as AuthManager
    }
}
