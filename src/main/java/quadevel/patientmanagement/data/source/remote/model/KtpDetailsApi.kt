/*
 * Pairs a nullable user ID with a nullable Parameters object, under the JSON keys "user_id" and
 * "parameters".
 */
package quadevel.patientmanagement.data.source.remote.model

import com.google.gson.annotations.SerializedName

data class KtpDetailsApi(
    @SerializedName("user_id")
    val userId: String?,
    @SerializedName("parameters")
    val parameters: Parameters?
)
