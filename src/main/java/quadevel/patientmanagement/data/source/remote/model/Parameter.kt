/*
 * Groups seven nullable fields under the JSON keys in their annotations, and ktp and selfie are
 * plain strings; Gson by default leaves null fields out when serializing, so unset fields are left
 * out of the JSON.
 */
package quadevel.patientmanagement.data.source.remote.model

import com.google.gson.annotations.SerializedName

data class Parameter(
    @SerializedName("nik")
    val nik: String?,
    @SerializedName("full_name")
    val fullName: String?,
    @SerializedName("dob")
    val dob: String?,
    @SerializedName("phone_no")
    val phoneNumber: String?,
    @SerializedName("email")
    val email: String?,
    @SerializedName("ktp")
    val ktp: String?,
    @SerializedName("selfie")
    val selfie: String?
)
