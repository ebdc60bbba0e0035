/*
 * Carries a token that is serialized under the access_token JSON key.
 */
package com.quadevel.microplatform.nativemodule.userauth

import com.google.gson.annotations.SerializedName

data class AuthInfo(@SerializedName("access_token") val accessToken: String)
