package com.quadevel.flores.auth.utils

import com.quadevel.flores.auth.QuadevelAuthManager
import com.quadevel.flores.auth.utils.AuthAutoTokenRefreshInterceptor.Companion.AUTHORIZATION
import com.quadevel.flores.auth.utils.AuthAutoTokenRefreshInterceptor.Companion.currentAuthorization
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import java.io.IOException

/**
 * Answers a 401 by refreshing the token once and repeating the request with the new one. When
 * another request refreshed it meanwhile, the request is repeated with that token without a new
 * refresh. Gives up (null) when the refresh fails.
 */
class TokenAuthenticator : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        val sent = response.request.header(AUTHORIZATION)
        synchronized(this) {
            val current = currentAuthorization()
            if (current != null && current != sent) {
                return response.request.newBuilder().header(AUTHORIZATION, current).build()
            }
            val refreshed = try {
                QuadevelAuthManager.getAuthManager().fetchToken(null)
            } catch (e: IOException) {
                return null
            }
            val token = refreshed.response?.authToken ?: return null
            TokenManager.updateAccessToken(token)
            val authorization = "${refreshed.response?.authTokenType ?: "Bearer"} $token"
            return response.request.newBuilder().header(AUTHORIZATION, authorization).build()
        }
    }
}
