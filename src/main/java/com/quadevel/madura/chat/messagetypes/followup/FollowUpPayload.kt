/*
 * Holds the follow-up message fields, whose serialized names match the keys that FollowUpMimeType
 * writes through Gson and reads back in parsePayload.
 */
package com.quadevel.madura.chat.messagetypes.followup

import com.google.gson.annotations.SerializedName
import com.quadevel.madura.chat.messagetypes.MimeTypePayload

class FollowUpPayload : MimeTypePayload {

    /**
     * Stays 1.0.0 only for payloads built locally; parsePayload always overwrites it.
     */
    @SerializedName("version")
    var version: String = "1.0.0"

    @SerializedName("consultation_id")
    var consultationId: String? = null

    @SerializedName("conversation_id")
    var conversationId: String? = null

    @SerializedName("period")
    var period: Period? = null

    @SerializedName("doctor_id")
    var doctorId: String? = null

    @SerializedName("notes")
    var notes: String? = null

    /**
     * Zero means the timestamp was never set, or parsing stopped before reaching it.
     */
    @SerializedName("consultation_created_at")
    var createdAt: Long = 0

    class Period {
        @SerializedName("value")
        var value: Int

        @SerializedName("unit")
        var unit: String

        constructor(value: Int, unit: String) {
            this.value = value
            this.unit = unit
        }
    }
}
