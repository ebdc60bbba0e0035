/*
 * Holds the Gson-mapped track_event payload. Its properties map is mutable and is extended in
 * place.
 */
package com.quadevel.microplatform.nativemodule.analytics

import com.google.gson.annotations.SerializedName

data class EventData(
    @SerializedName("filter") val filter: String? = null,
    @SerializedName("event") val event: String? = null,
    @SerializedName("event_types") val eventTypes: List<String> = ArrayList(),
    @SerializedName("properties") val properties: HashMap<String, Any?> = HashMap()
) {
    /**
     * putAll overwrites on collision, so a caller-sent "app_id" is replaced by the merged value.
     */
    fun mergeProperties(defaultInstrumentMap: Map<String, Any?>) {
        properties.putAll(defaultInstrumentMap)
    }

    fun hasEvent(): Boolean {
        // Both null and "" count as having no event.
        return !event.isNullOrEmpty()
    }
}
