/*
 * Declares the form group recap fields that Gson fills from JSON and writes back out; the setters
 * are private, so outside code can only read them.
 */
package com.quadevel.madura.chat.messagetypes.form

import com.google.gson.annotations.SerializedName
import com.quadevel.madura.chat.messagetypes.MimeTypePayload

class FormRecapPayload : MimeTypePayload {
    @SerializedName("form_group_external_id")
    private var formGroupExternalId: String? = null

    @SerializedName("consultation_id")
    var consultationId: String? = null
        private set

    @SerializedName("form_group_submission_external_id")
    var formGroupSubmissionExternalId: String? = null
        private set

    @SerializedName("form_group_title")
    var formGroupTitle: Title? = null
        private set

    @SerializedName("patient_id")
    private var patientId: String? = null

    @SerializedName("updated_at")
    var updatedAt: Long? = null
        private set

    @SerializedName("forms")
    var forms: List<FormsData> = emptyList()
        private set

    data class FormsData(
        @SerializedName("title")
        @JvmField
        val title: Title? = null
    )

    data class Title(
        @SerializedName("id")
        @JvmField
        val id: String? = null,
        @SerializedName("default")
        @JvmField
        val default: String? = null
    )
}
