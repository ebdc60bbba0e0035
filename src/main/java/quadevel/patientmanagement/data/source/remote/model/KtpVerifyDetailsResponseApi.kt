/*
 * Reads the JSON "message" field into ktpVerifiedMessage, which stays null when the key is absent.
 */
package quadevel.patientmanagement.data.source.remote.model

import com.google.gson.annotations.SerializedName

data class KtpVerifyDetailsResponseApi(
    @SerializedName("message")
    val ktpVerifiedMessage: String?
)
