package com.quadevel.microplatform.runtime

/**
 * Reports the outcome of a member login attempt as success or failure.
 */
interface LoginResultCallback {

    /**
     * Called when the member successfully logs in.
     */
    fun onSuccess()

    /**
     * Called when the login fails for the member.
     */
    fun onFailure()
}
