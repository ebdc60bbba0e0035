/*
 * Wraps a single nullable string under the JSON key "ktp_image".
 */
package quadevel.patientmanagement.data.source.remote.model

import com.google.gson.annotations.SerializedName

data class Parameters(
    @SerializedName("ktp_image")
    val ktpImage: String?
)
