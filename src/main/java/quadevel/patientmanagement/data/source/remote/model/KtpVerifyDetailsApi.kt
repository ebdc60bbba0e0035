/*
 * Has the same shape as KtpDetailsApi, but its "parameters" holds the wider Parameter type instead
 * of Parameters.
 */
package quadevel.patientmanagement.data.source.remote.model

import com.google.gson.annotations.SerializedName

data class KtpVerifyDetailsApi(
    @SerializedName("user_id")
    val userId: String?,
    @SerializedName("parameters")
    val parameters: Parameter?
)
