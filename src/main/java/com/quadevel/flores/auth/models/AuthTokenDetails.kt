package com.quadevel.flores.auth.models

import com.google.gson.JsonParser
import com.quadevel.flores.Flores

/**
 * Details of the current token, as AuthManager.tokenDetails gives them; fields stay null without a
 * stored access token.
 */
class AuthTokenDetails {
    var accessToken: String? = null
    var tokenType: String? = null
    var refreshToken: String? = null

    /**
     * The session id the access token carries: the "sid" claim of its JWT payload. Null without a
     * token, or when the token holds no such claim.
     */
    val userSessionId: String?
        get() = runCatching {
            val payload = accessToken?.split('.')?.getOrNull(1) ?: return null
            val json = Flores.decodeBase64Url(payload) ?: return null
            JsonParser.parseString(json).asJsonObject.get("sid")?.asString
        }.getOrNull()
}
