/*
 * Gson-mapped error payload with a string code, numeric status code, header, message and optional
 * params.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

data class TeleConsultationError(
        @SerializedName("code")
        var code: String? = null,
        @SerializedName("status_code")
        var statusCode: Int = 0,
        @SerializedName("header")
        var header: String? = null,
        @SerializedName("message")
        var message: String? = null,
        @SerializedName("params")
        var params: Params? = null

){
        class Params{
                /**
                 * Stays 0.0 when params is present but lacks this key.
                 */
                @SerializedName("minimum_amount")
                var minimumAmount: Double = 0.0
        }
}
