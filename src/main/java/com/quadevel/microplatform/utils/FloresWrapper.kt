/*
 * Turns static Flores session calls into instance methods: reading the stored access token, the
 * session id and the login state, and requesting an auth token refresh.
 */
package com.quadevel.microplatform.utils

import android.content.Context
import com.quadevel.flores.Flores
import com.quadevel.flores.auth.models.AuthResponse
import com.quadevel.flores.auth.models.AuthTokenResponse

class FloresWrapper {
    fun getAuthToken(context: Context): String? = Flores.getStoredAccessToken(context)
    fun getFloresId(): String? = Flores.getUserSessionId()
    fun isLoggedIn(): Boolean = Flores.isUserLoggedIn()
    fun getAuthResponse(): AuthResponse<AuthTokenResponse>? =
        Flores.refreshAuthToken()
}
