/*
 * Gson-mapped response carrying the signed URL returned for a request.
 */
package com.quadevel.h4ccommons.data.remote.model

import com.google.gson.annotations.SerializedName

data class SignedUrlResponseApi(
    @SerializedName("signed_url")
    val signedURL: String
)
