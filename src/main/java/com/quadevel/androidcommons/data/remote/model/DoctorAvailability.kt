/*
 * Gson target for a doctor's availability: whether the doctor is free now, plus a list of upcoming
 * slots.
 */
package com.quadevel.androidcommons.data.remote.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class DoctorAvailability(
    @SerializedName(value = "next_available_slots") var nextAvailableSlots: ArrayList<NextAvailableSlots>,
    @SerializedName(value = "currently_available") var currentlyAvailable: Boolean
)
