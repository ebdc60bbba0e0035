/*
 * Wraps a stack trace into a JSON tree shaped {"type": "crash", "data": {"stack_trace": ...}} so
 * it can be sent as one event.
 */
package com.quadevel.transporter.errorevent.events

import com.google.gson.JsonElement
import com.quadevel.transporter.errorevent.model.Content
import com.quadevel.transporter.errorevent.model.CrashData

/**
 * Creates Crash event to be sent through transporter
 */
class CrashEvent(
    @Transient
    private var stackTrace: String
) : ErrorEvent() {

    /**
     * The tree is rebuilt from stackTrace on every call.
     */
    override fun toJson(): JsonElement = gsonObject.toJsonTree(
        Content(
            "crash",
            data = CrashData(stackTrace)
        )
    )
}
