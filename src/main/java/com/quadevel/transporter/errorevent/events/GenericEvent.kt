/*
 * Packages a screen name, feature tag and message into a JSON tree typed "default" for debugging
 * failures; the constructor values are read only when toJson builds the tree.
 */
package com.quadevel.transporter.errorevent.events

import com.google.gson.JsonElement
import com.quadevel.transporter.Event
import com.quadevel.transporter.errorevent.model.Content
import com.quadevel.transporter.errorevent.model.GenericData

/**
 * Creates generic event to capture instances associated to failures for debugging.
 */
class GenericEvent(
    @Transient
    private val screenName: String,
    @Transient
    private val featureTag: String,
    @Transient
    private val genericMessage: String
) : Event() {

    /**
     * The feature tag goes out under the key "featureTag" and the message under "message".
     */
    override fun toJson(): JsonElement = gsonObject.toJsonTree(
        Content(
            "default",
            data = GenericData(screenName, featureTag, genericMessage)
        )
    )
}
