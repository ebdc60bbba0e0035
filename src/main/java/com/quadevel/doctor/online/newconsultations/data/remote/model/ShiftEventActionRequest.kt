/*
 * Body sent when updating a shift event, serialized as one action field.
 */
package com.quadevel.doctor.online.newconsultations.data.remote.model

import com.google.gson.annotations.SerializedName

data class ShiftEventActionRequest(
    @SerializedName("action") val action: String
)
