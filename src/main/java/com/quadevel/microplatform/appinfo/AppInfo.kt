package com.quadevel.microplatform.appinfo

import com.google.gson.annotations.SerializedName

/**
 * Holds the version number, build version and platform under snake_case JSON keys for Gson, each
 * nullable.
 */
data class AppInfo (

    @SerializedName(value = "version_number")
    val appVersion : String?,

    @SerializedName(value = "build_version")
    val buildVersion : String?,

    @SerializedName(value = "platform")
    val platform : String?

)
