/*
 * One medical entry: string value and type plus a Lang display_text, each null when its JSON key
 * is missing.
 */
package quadevel.patientmanagement.data.source.remote.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PatientMedicalListApi(
    @SerializedName("value")
    val value: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("display_text")
    val displayText: Lang? = null
) : Serializable
