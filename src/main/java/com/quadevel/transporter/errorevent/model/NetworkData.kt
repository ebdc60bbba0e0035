package com.quadevel.transporter.errorevent.model

import com.google.gson.annotations.SerializedName

/**
 * This class is for internal use only. It handles payload of Network events. It is
 * mapped to data key in the json object.
 */
internal data class NetworkData(
    @SerializedName("url")
    private val url: String,
    @SerializedName("error_code")
    private val errorCode: String,
    @SerializedName("status_code")
    private val statusCode: String
)
