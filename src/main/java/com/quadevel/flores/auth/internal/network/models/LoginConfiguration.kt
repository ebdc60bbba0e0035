/*
 * Gson model for login settings: allowed OTP channels, a resend limit, passkey and support URL
 * settings, supported countries and login prompt settings. Equality, hashing and printing cover
 * all six fields. Every constructor parameter has a default, so Kotlin also generates a no-arg
 * constructor. Gson uses that constructor, so keys missing from the JSON keep these defaults,
 * while an explicit JSON null still overwrites them with null.
 */
package com.quadevel.flores.auth.internal.network.models

import com.google.gson.annotations.SerializedName
import com.quadevel.flores.Flores
import com.quadevel.flores.utils.SupportedCountry

class LoginConfiguration(
    @SerializedName("auth_option")
    val authOptionsList: List<String>? = Flores.getSupportedOtpChannels(),
    @SerializedName("max_otp_resend_count")
    val maxOtpResendCount: Int? = 3,
    @SerializedName("passkey_configuration")
    val passkeyConfiguration: PasskeyConfiguration? = null,
    @SerializedName("support_urls")
    var supportUrls: SupportUrls? = null,
    @SerializedName("supported_countries")
    var supportedCountryArrayList: ArrayList<SupportedCountry>? = null,
    @SerializedName("login_prompt_configuration")
    var loginPromptConfiguration:LoginPromptConfiguration? = null
) {
    /**
     * List equality compares elements in order, so the same channels listed in a different order
     * are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as LoginConfiguration

        if (authOptionsList != other.authOptionsList) return false
        if (maxOtpResendCount != other.maxOtpResendCount) return false
        if (passkeyConfiguration != other.passkeyConfiguration) return false
        if (supportUrls != other.supportUrls) return false
        if (supportedCountryArrayList != other.supportedCountryArrayList) return false
        if (loginPromptConfiguration != other.loginPromptConfiguration) return false
        return true
    }

    /**
     * Each nested object adds its own hashCode, so that object's fields affect the result as well.
     */
    override fun hashCode(): Int {
        var result = authOptionsList?.hashCode() ?: 0
        result = 31 * result + (maxOtpResendCount?.hashCode() ?: 0)
        result = 31 * result + (passkeyConfiguration?.hashCode() ?: 0)
        result = 31 * result + (supportUrls?.hashCode() ?: 0)
        result = 31 * result + (supportedCountryArrayList?.hashCode() ?: 0)
        result = 31 * result + (loginPromptConfiguration?.hashCode()?: 0)
        return result
    }

    override fun toString(): String {
        return "LoginConfiguration(authOptionsList=$authOptionsList, maxOtpResendCount=$maxOtpResendCount, passkeyConfiguration=$passkeyConfiguration, supportUrls=$supportUrls, supportedCountryArrayList=$supportedCountryArrayList, loginPromptConfiguration=$loginPromptConfiguration)"
    }

}
