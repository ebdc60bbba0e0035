/*
 * Carries the count of available doctors from a response, defaulting to 0.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName

class ApiPersonnelAvailability {
    @SerializedName("available_doctor_count")
    var availableDoctorCount: Long = 0
}
