/*
 * Deletion request body with a reason and merge_patient_id, either of which may be null.
 */
package quadevel.patientmanagement.data.source.remote.model

import com.google.gson.annotations.SerializedName

data class ProfileDeletionAPI(
    @SerializedName("reason")
    private val reason: String?,

    @SerializedName("merge_patient_id")
    private val mergePatientId: String?
)
