/*
 * Body holding an optional list of reasons under the key reason, null by default.
 */
package com.quadevel.doctor.consultation.waitingscreen.model

import com.google.gson.annotations.SerializedName

class RejectReasonBody(
    @SerializedName("reason")
    private val reason: List<String>? = null
)
