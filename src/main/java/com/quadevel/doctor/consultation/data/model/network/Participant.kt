/*
 * Holds one participant record as Gson maps it from JSON keys. Every field is mutable and has a
 * default, so a record can be built with no arguments. The host flag lives in the nested
 * attributes object.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

data class Participant(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("created_at")
    var createdAt: Long = 0,
    @SerializedName("updated_at")
    var updatedAt: Long = 0,
    @SerializedName("created_by")
    var createdBy: String? = null,
    @SerializedName("updated_by")
    var updatedBy: String? = null,
    @SerializedName("entity_id")
    var entityId: String? = null,
    @SerializedName("entity_type")
    var entityType: Any? = null,
    @SerializedName("participant_type")
    var participantType: String? = null,
    @SerializedName("status")
    var status: Any? = null,
    @SerializedName("attributes")
    var attributes: Attributes? = null
) {

    class Attributes {

        @SerializedName("is_host")
        private val isHost: Boolean? = null
        /**
         * Reads the private is_host value, so a missing key or a JSON null both yield false.
         */
        val host: Boolean
            get() = isHost ?: false
    }
}
