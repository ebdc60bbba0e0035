/*
 * Response to a form group submission, parsed by Gson; unlike the other models it is not
 * Parcelable.
 */
package com.quadevel.assessment.data.model

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

/**
 * The JSON key is singular "form" while the property is forms; only patientId is non-nullable.
 */
@StabilityInferred(parameters = 1)
data class FormGroupsSubmitResultApi(
    @SerializedName("patient_id") var patientId: String,
    @SerializedName("form") var forms: ArrayList<FormsApi>?,
    @SerializedName("group_submission_external_id") var formGroupSubmissionExternalId: String?,
    @SerializedName("service_reference_id") var serviceReferenceId: String?
)
