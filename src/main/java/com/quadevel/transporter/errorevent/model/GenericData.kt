package com.quadevel.transporter.errorevent.model

import com.google.gson.annotations.SerializedName

/**
 * This class is for internal use only. It handles payload of Generic events. It is
 * mapped to data key in the json object.
 */
internal data class GenericData(
    @SerializedName("screen_name")
    private val screenName: String,
    @SerializedName("featureTag")
    private val txnId: String,
    @SerializedName("message")
    private val message: String
)
