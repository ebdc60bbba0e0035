/*
 * Maps the JSON keys "nik", "full_name" and "dob" to fields; dob is kept as an unparsed string.
 */
package quadevel.patientmanagement.data.source.remote.model

import com.google.gson.annotations.SerializedName

data class KtpDetailsResponseApi(
    @SerializedName("nik")
    val nik: String,
    @SerializedName("full_name")
    val fullName: String,
    @SerializedName("dob")
    val dob: String
)
