package com.quadevel.microplatform.runtime

/**
 * Receives the outcome of the Edit Profile flow, either a result string or a cancellation.
 */
interface EditProfileResultCallback {

    /**
     * Called when the member returns back from the Edit Profile flow with the resultant data.
     */
    fun onResult(result: String)

    /**
     * Called when the member is canceled from the Edit Profile flow.
     */
    fun onCancel()
}
