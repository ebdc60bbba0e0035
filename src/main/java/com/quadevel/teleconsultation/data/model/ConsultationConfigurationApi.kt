/*
 * Gson-mapped holders for a consultation configuration payload. The outer class carries nested
 * call and chat settings, plus a consultation timeout held as a string next to a separate unit
 * string. The nested classes are filled by reflection from the same snake_case keys.
 */
package com.quadevel.teleconsultation.data.model

import com.google.gson.annotations.SerializedName

class ConsultationConfigurationApi {
    /**
     * Gson sets lateinit fields by reflection, and reading one whose key was absent throws
     * UninitializedPropertyAccessException.
     */
    @SerializedName("call_config")
    lateinit var callConfig: CallConfigApi

    @SerializedName("chat_config")
    lateinit var chatConfig: ChatConfigApi

    /**
     * The amount and its unit arrive as two separate strings and are paired only by their keys.
     */
    @SerializedName("consultation_timeout")
    lateinit var consultationTimeout: String

    @SerializedName("consultation_timeout_timeunit")
    lateinit var consultationTimeOutUnit: String

    class CallConfigApi {
        @SerializedName("app_id")
        lateinit var appId: String

        /**
         * Int fields start at 0, so a missing key leaves 0 rather than throwing.
         */
        @SerializedName("request_timeout")
        var requestTimeout: Int = 0

        @SerializedName("request_timeout_timeunit")
        lateinit var requestTimeoutTimeunit: String

        @SerializedName("reconnect_timeout")
        var reconnectTimeout: Int = 0

        @SerializedName("reconnect_timeout_timeunit")
        lateinit var reconnectTimeoutTimeunit: String
    }

    class ChatConfigApi {
        @SerializedName("app_id")
        lateinit var appId: String

        @SerializedName("request_timeout")
        var requestTimeout: Int = 0

        @SerializedName("request_timeout_timeunit")
        lateinit var requestTimeoutTimeunit: String
    }

    /**
     * Every parameter has a default, so Kotlin also emits a no-arg constructor, and a key missing
     * from the JSON keeps 5000.
     */
    data class NewConsultationRequestInterval(
        @SerializedName("default")
        val default: Long = 5000,

        @SerializedName("airbender")
        val airbender: Long = 5000,

        @SerializedName("digital_clinic")
        val digitalClinic: Long = 5000
    )

    data class ApiAmendClinicalProceduresConfig(
        @SerializedName("amend_clinical_procedures_feature_flag")
        val amendClinicalProceduresFeatureFlag: Boolean,

        @SerializedName("supported_consultation_types")
        val supportedConsultationTypes: List<String>
    )
}
