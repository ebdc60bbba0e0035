package com.quadevel.eprescription.consulthistory.data.model

import com.google.gson.annotations.SerializedName

/**
 * One signed URL returned by PUT /v2/files/signed-urls.
 */
data class ApiSignedUrlItem(
    @SerializedName("signed_url")
    val signed_url: String,
)
