/*
 * Models one page of an offline consultation search result as Gson maps it from JSON: a list of
 * consultations plus a flag saying whether another page exists. Each consultation nests its rooms,
 * and each room nests its participants. Callers read the list and the flag through the accessor
 * property and method rather than the raw fields.
 */
package com.quadevel.doctor.offline.data.source.remote

import com.google.gson.annotations.SerializedName

data class SearchOfflineConsultationApi(

        @SerializedName("result")
        val result: List<OfflineConsultation>,
        @SerializedName("next_page")
        val nextPage: Boolean
) {

    /**
     * Returns the same list instance as result, not a copy.
     */
    val offlineConsultations: List<OfflineConsultation>
        get() = result

    /**
     * When this is false, the current page is the last one for this search.
     */
    fun hasNextPage(): Boolean = nextPage

    data class OfflineConsultation(
            @SerializedName("customer_name")
            val customerName: String?,
            @SerializedName("consultation_id")
            val consultationId: String?,
            @SerializedName("consultation_status")
            val consultationStatus: String?,
            @SerializedName("rooms")
            val rooms: List<Rooms>?,
            @SerializedName("created_at")
            val createdAt: Long,
            @SerializedName("updated_at")
            val updatedAt: Long,
            @SerializedName("type")
            val type: String?,
            @SerializedName("phone_number")
            val phoneNumber: String?) {

        /**
         * The participants list is mutable, so holders of a Rooms instance can change it in place.
         */
        data class Rooms(
                @SerializedName("type")
                val type: String?,
                @SerializedName("room_id")
                val roomId: String?,
                @SerializedName("room_url")
                val roomUrl: String?,
                @SerializedName("status")
                val status: String?,
                @SerializedName("version")
                val version: Int,
                @SerializedName("participants")
                val participants: MutableList<Participants>?,
                @SerializedName("expires_in")
                val expiresIn: Int,
                @SerializedName("attributes")
                val attributes: Attributes?) {
            data class Participants(
                    @SerializedName("entity_id")
                    val entityId: String?,
                    @SerializedName("entity_type")
                    val entityType: String?,
                    @SerializedName("participant_type")
                    val participantType: String?,
                    @SerializedName("status")
                    val status: String?,
                    @SerializedName("last_ping_time")
                    val lastPingTime: Int
            )

            /**
             * Attributes declares no fields, so any keys inside the JSON attributes object are
             * dropped during parsing.
             */
            class Attributes {}
        }
    }
}
