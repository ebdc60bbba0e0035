package com.quadevel.flores.auth.models

/**
 * Api response object from backend for getting auth and refresh tokens.
 *
 */
data class AuthTokenResponse(
    val refreshToken: String? = null,
    val authToken: String? = null,
    val authTokenType: String? = null,
    val isSignup: Boolean = false,
    val gpid: String? = null,
    val phoneNumber: String? = null,
)
