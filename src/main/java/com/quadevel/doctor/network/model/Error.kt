package com.quadevel.doctor.network.model

import com.google.gson.annotations.SerializedName

/**
 * The error body the backend sends with a failed request, e.g. {"code": "5005", "message": "..."}.
 */
class Error {
    @SerializedName("code")
    private var code: String? = null

    fun getCode(): String? = code
}
