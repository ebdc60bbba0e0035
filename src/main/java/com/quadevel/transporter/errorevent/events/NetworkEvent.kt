/*
 * Turns a failed request's URL, error code and HTTP status code into a JSON tree typed "network".
 */
package com.quadevel.transporter.errorevent.events

import com.google.gson.JsonElement
import com.quadevel.transporter.errorevent.model.Content
import com.quadevel.transporter.errorevent.model.NetworkData

/**
 * Creates Network event to be sent through transporter
 */
class NetworkEvent(
    @Transient
    private var url: String,
    @Transient
    private var errorCode: String,
    @Transient
    private var httpStatusCode: String

) : ErrorEvent() {

    /**
     * httpStatusCode is written under the key "status_code", and all three values stay strings in
     * the output.
     */
    override fun toJson(): JsonElement = gsonObject.toJsonTree(
        Content(
            "network",
            data = NetworkData(url, errorCode, httpStatusCode)
        )
    )
}
