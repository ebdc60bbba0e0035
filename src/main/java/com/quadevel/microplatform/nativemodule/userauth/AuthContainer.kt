/*
 * Wraps AuthInfo under the user_auth key for JSON token responses.
 */
package com.quadevel.microplatform.nativemodule.userauth

import com.google.gson.annotations.SerializedName

data class AuthContainer(@SerializedName("user_auth") val authInfo: AuthInfo)
