/*
 * Gson model of the medical_info payload: an optional list of entries and a Long updated_at, both
 * null when absent.
 */
package quadevel.patientmanagement.data.source.remote.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PatientMedicalApi(
    @SerializedName("result")
    val result: List<PatientMedicalListApi>? = null,
    @SerializedName("updated_at")
    val updatedAt: Long? = null
) : Serializable
