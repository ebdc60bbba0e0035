/*
 * Holds the consultation summary fields that ConsultationSummaryMimeType.parsePayload fills from
 * JSON. updatedAt stays null unless the message has updated_at, and expandedState starts false.
 */
package com.quadevel.madura.chat.messagetypes.consultationsummary

import com.google.gson.annotations.SerializedName
import com.quadevel.madura.chat.messagetypes.MimeTypePayload

internal class ConsultationSummaryPayload : MimeTypePayload {
    @SerializedName("consultation_summary")
    var summaryText: String? = null
    var consultationId: String? = null
    private var errorMessage: String? = null
    var expandedState = false
    var version: String? = null
    var updatedAt: Long? = null
}
