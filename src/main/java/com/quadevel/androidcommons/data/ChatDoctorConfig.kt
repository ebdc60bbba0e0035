/*
 * Doctor chat settings from JSON, holding an optional automatic message text.
 */
package com.quadevel.androidcommons.data

import com.google.gson.annotations.SerializedName

data class ChatDoctorConfig(
    @SerializedName("auto_message") private val autoMessage: String? = null,
)
