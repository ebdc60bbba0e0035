package com.quadevel.transporter.errorevent.model

import com.google.gson.annotations.SerializedName

/**
 * This class is for internal use only. it handles connection parameters in LiveConnect events.
 * It is mapped to connection_params key in the json object. Its constituent members are
 * private.
 */
data class ConnectionParams(
    @SerializedName("client_id")
    private var clientId: String? = null,
    @SerializedName("keep_alive")
    private var keepAliveInterval: Int = 0,
    @SerializedName("clean_session")
    private var isCleanSession: Boolean = false,
    @SerializedName("auto_reconnect")
    private var isAutoReconnect: Boolean = false
)
