/*
 * Per-level log switches read from JSON through snake_case keys. Transporter treats a null flag as
 * enabled.
 */
package com.quadevel.transporter.data

import com.google.gson.annotations.SerializedName

class TransporterConfig(
    @SerializedName("enable_debug_log")
    val enableDebugLog: Boolean? = true,
    @SerializedName("enable_info_log")
    val enableInfoLog: Boolean? = true,
    @SerializedName("enable_warn_log")
    val enableWarnLog: Boolean? = true,
    @SerializedName("enable_error_log")
    val enableErrorLog: Boolean? = true
)
