/*
 * Builds a "liveconnect" JSON tree that describes one connection operation and its outcome, with
 * an optional topic and connection parameters.
 */
package com.quadevel.transporter.errorevent.events

import com.google.gson.JsonElement
import com.quadevel.transporter.Event
import com.quadevel.transporter.errorevent.model.ConnectionParams
import com.quadevel.transporter.errorevent.model.Content
import com.quadevel.transporter.errorevent.model.LiveConnectData

/**
 * Creates LiveConnect event to be sent through transporter
 */
data class LiveConnectEvent(
    @Transient
    private var event: String,
    @Transient
    private var eventResult: String,
    @Transient
    private var topic: String? = null,
    @Transient
    private var connectionParams: ConnectionParams? = null
) : Event() {

    /**
     * topic and connectionParams default to null and are passed through unchanged, so whether they
     * appear in the output depends on how gsonObject treats null fields.
     */
    override fun toJson(): JsonElement = gsonObject.toJsonTree(
        Content(
            "liveconnect",
            data = LiveConnectData(event, eventResult, topic, connectionParams)
        )
    )
}
