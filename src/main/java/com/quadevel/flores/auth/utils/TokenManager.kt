package com.quadevel.flores.auth.utils

/**
 * The access token last issued to this process, by an OTP login or by TokenAuthenticator's refresh.
 */
object TokenManager {

    @Volatile
    var accessToken: String? = null
        private set

    fun updateAccessToken(accessToken: String?) {
        this.accessToken = accessToken
    }
}
