/*
 * Holds a form submission request whose properties Gson maps to snake_case JSON keys, and
 * Parcelize lets it pass between Android components.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * Only serviceReferenceId may be null; the other fields default to empty strings or an empty list.
 */
@Parcelize
class FormSubmissionBody(
    @SerializedName("external_id")
    var externalId: String = "",

    @SerializedName("service_reference_id")
    var serviceReferenceId: String? = null,

    @SerializedName("patient_id")
    var patientId: String = "",

    @SerializedName("service_type")
    var serviceType: String = "",

    @SerializedName("form_submissions")
    var formSubmissions: ArrayList<FormSubmissions> = ArrayList()
) : Parcelable
