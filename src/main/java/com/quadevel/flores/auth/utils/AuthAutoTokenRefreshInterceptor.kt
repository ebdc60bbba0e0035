package com.quadevel.flores.auth.utils

import com.quadevel.flores.auth.QuadevelAuthManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Stamps every authorized request with the current token ("<type> <token>"), so a request sent
 * after a refresh carries the refreshed token. A request that already has an Authorization header
 * keeps it.
 */
class AuthAutoTokenRefreshInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.header(AUTHORIZATION) != null) {
            return chain.proceed(request)
        }
        val authorization = currentAuthorization() ?: return chain.proceed(request)
        return chain.proceed(request.newBuilder().header(AUTHORIZATION, authorization).build())
    }

    companion object {
        const val AUTHORIZATION = "Authorization"

        /**
         * Null when no token is held.
         */
        internal fun currentAuthorization(): String? {
            val details = QuadevelAuthManager.getAuthManager().tokenDetails
            val token = details.accessToken
            if (token.isNullOrEmpty()) return null
            return "${details.tokenType ?: "Bearer"} $token"
        }
    }
}
