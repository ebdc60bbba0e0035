package com.quadevel.microplatform.runtime

/**
 * UI shown on behalf of native modules; results are delivered through callbacks.
 */
interface NativeModuleUiDelegate {

    /**
     * Show the Login screen and deliver the result via callback.
     */
    fun showLogin(callback: LoginResultCallback)

    /**
     * Show the Edit Profile screen for [appId] and deliver the result via callback.
     */
    fun showEditProfile(appId: String, callback: EditProfileResultCallback)
}
