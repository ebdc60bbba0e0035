/*
 * Holds an error and its description, read from the JSON keys error and error_description.
 */
package com.quadevel.flores.auth.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ErrorResponseMergeAccount(
    @Expose
    @SerializedName("error")
    val error: String? = null,
    @Expose
    @SerializedName("error_description")
    val errorDescription: String? = null,
)
