/*
 * Holds the fields of a consultation system message. Gson fills it from the JSON keys named in
 * each @SerializedName, and the rest of the code passes it around as a MimeTypePayload.
 */
package com.quadevel.madura.chat.messagetypes.system

import com.google.gson.annotations.SerializedName
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.fallback.FallbackNodePayload

/**
 * Every parameter has a default, so a key absent from the JSON keeps its default: an empty string
 * for the two ids and null for everything else.
 */
data class GenericSystemMessageInfo(
    @field:SerializedName("consultation_id")
        val consultationId: String? = "",
    @field:SerializedName("conversation_id")
        val conversationId: String? = "",
    @field:SerializedName("fallback_handling")
        val fallbackNode: FallbackNodePayload? = null,
    @field:SerializedName("message")
        val message: String? = null,
    @field:SerializedName("sub_type")
        val subType: String? = null,
    @field:SerializedName("to")
        val to: List<String?>? = null,
    @field:SerializedName("version")
        val version: String? = null
) : MimeTypePayload
