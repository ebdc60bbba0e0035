/*
 * Request body for creating treatment notes, written by Gson under the snake_case keys shown.
 * Every field is optional and starts as null.
 */
package com.quadevel.eprescription.domain.model

import com.google.gson.annotations.SerializedName

data class CreateTreatmentNotesRequestBody(
    @SerializedName("notes")
    var notes: Notes? = null,
    @SerializedName("author")
    var author: String? = null,
    @SerializedName("author_name")
    var authorName: String? = null,
    @SerializedName("customer_consultation_id")
    var customerConsultationId: String? = null
)
