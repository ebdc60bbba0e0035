package com.quadevel.transporter.errorevent.model

import com.google.gson.annotations.SerializedName

/**
 * This class is for internal use only. It handles payload of Crash events. It is
 * mapped to data key in the json object.
 */
internal data class CrashData(
    @SerializedName("stack_trace")
    private val stackTrace: String
)
