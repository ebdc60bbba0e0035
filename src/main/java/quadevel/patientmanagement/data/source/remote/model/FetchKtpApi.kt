/*
 * Holds the JSON "signed_url" value, and toFetchKtp copies it into the domain FetchKtp as
 * ktpSignedUrl.
 */
package quadevel.patientmanagement.data.source.remote.model

import com.google.gson.annotations.SerializedName
import quadevel.patientmanagement.domain.model.FetchKtp

data class FetchKtpApi(
    @SerializedName("signed_url") val signedUrl: String
){
    fun toFetchKtp() = FetchKtp(ktpSignedUrl = signedUrl)
}
