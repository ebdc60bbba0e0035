/*
 * Holds a login flag that Gson serializes under the status key.
 */
package com.quadevel.microplatform.nativemodule.userauth

import com.google.gson.annotations.SerializedName

data class LoginStatus(@SerializedName("status") val status: Boolean)
