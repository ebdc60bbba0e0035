/*
 * Gson model of a verification link result, holding its status and the URL to redirect to.
 */
package com.quadevel.androidcommons.insurance

import com.google.gson.annotations.SerializedName

data class VerificationLinkData(
    @SerializedName("status") val verificationStatus: String? = null,
    @SerializedName("redirection_url") val redirectUrl: String? = null
)
