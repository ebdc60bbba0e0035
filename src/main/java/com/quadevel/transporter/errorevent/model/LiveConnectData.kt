package com.quadevel.transporter.errorevent.model

import com.google.gson.annotations.SerializedName

/**
 * This class is for internal use only. It handles payload of LiveConnect events. It is
 * mapped to data key in the json object.
 */
internal data class LiveConnectData(
    @SerializedName("event")
    private val event: String,
    @SerializedName("event_result")
    private val eventResult: String,
    @SerializedName("topic")
    private val topic: String?,
    @SerializedName("connection_params")
    private val connectionParams: ConnectionParams?
)
