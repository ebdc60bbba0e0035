package com.quadevel.liveconnect.config

/**
 * Supplies the credential a connection authenticates with, and refreshes it when it is refused.
 */
interface CredentialProvider {
    fun getAuthInfo(): String
    fun refreshAuthInfo(callback: Callback)
}
