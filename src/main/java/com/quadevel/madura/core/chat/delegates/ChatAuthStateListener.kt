package com.quadevel.madura.core.chat.delegates

/**
 * Listener interface for receiving chat authentication state change events such as success and
 * error.
 */
interface ChatAuthStateListener {

    /**
     * Called once authentication has succeeded.
     */
    fun onAuthSuccess()

    /**
     * Called if an error occurs during authentication.
     *
     * @param throwable - error that has occurred.
     */
    fun onAuthError(throwable: Throwable)
}
