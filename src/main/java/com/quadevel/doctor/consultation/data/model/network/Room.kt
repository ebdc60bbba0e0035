/*
 * Holds a consultation room record that Gson maps from snake_case JSON keys, with defaults so any
 * missing key leaves zero or null. isActive judges liveness from the status string alone.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

data class Room(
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
        @SerializedName("type")
        var type: String? = null,
        @SerializedName("status")
        var status: String? = null,
        @SerializedName("room_id")
        var roomId: String? = null,
        @SerializedName("room_url")
        var roomUrl: String? = null,
        @SerializedName("attribute_list")
        var attributeList: List<Any>? = null,
        @SerializedName("participants")
        var participants: List<Participant>? = null
){
        /**
         * A null status counts as inactive; any other value except "closed", compared
         * case-insensitively, is active, so "CLOSED" yields false while "open" yields true.
         */
        fun isActive() : Boolean{
                return status != null && !STATUS_CLOSED.equals(status, ignoreCase = true)
        }

        companion object {
                const val STATUS_CLOSED = "closed"

                const val TYPE_LAYER = "layer"
                const val TYPE_PELDAVIK = "peldavik"
                const val TYPE_AGORA = "agora"
        }
}
