/*
 * Holds one consultation status-change record that Gson reads from JSON, with each property bound
 * to its snake_case key through @SerializedName.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor and keys missing from the
 * JSON leave 0 or null; note, actionType and reason are Any?, so Gson picks their runtime type
 * from the JSON shape.
 */
data class History(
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
    @SerializedName("previous_consultation_status")
    var previousConsultationStatus: String? = null,
    @SerializedName("new_consultation_status")
    var newConsultationStatus: String? = null,
    @SerializedName("note")
    var note: Any? = null,
    @SerializedName("action_type")
    var actionType: Any? = null,
    @SerializedName("reason")
    var reason: Any? = null
)
