package com.quadevel.flores.auth.internal.store

import com.quadevel.flores.auth.internal.network.models.TokenDetails

/**
 * Auth session storage. In SharedPrefsAuthStore, getAccount and getTokenDetails return null rather
 * than throwing when the stored values cannot be decrypted.
 */
interface AuthStore {

    /**
     * Sign up state of the authentication flow.
     */
    var isSignUp: Boolean

    /**
     * Get the stored authentication account
     */
    val account: String?

    /**
     * Clears all stored auth data, unless the app signature no longer matches the stored one.
     */
    fun clear()

    /**
     * Get token details from Auth Store
     *
     * @return TokenDetails
     */
    val tokenDetails: TokenDetails?

    /**
     * Save the account and token details in encrypted form
     *
     * @return whether saving succeeded
     */
    fun saveSession(account: String, tokenDetails: TokenDetails): Boolean
}
