/*
 * Wraps a Profile so that it serializes under a top-level "profile" key.
 */
package com.quadevel.microplatform.nativemodule.profile

import com.google.gson.annotations.SerializedName

data class ProfileContainer(
    @SerializedName("profile")
    val profileContainer: Profile,
)
