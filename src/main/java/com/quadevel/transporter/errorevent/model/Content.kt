package com.quadevel.transporter.errorevent.model

import com.google.gson.annotations.SerializedName

/**
 * This class is internal use only. Event is mapped to Content object. Content object has type
 * defining what type of data json object holds and data of the same specified type.
 */
internal data class Content<T>(
    @SerializedName("type")
    private val type: String,
    @SerializedName("data")
    private val data: T
)
