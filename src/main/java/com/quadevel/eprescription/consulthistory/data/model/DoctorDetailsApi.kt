/*
 * Holds one doctor's profile, including categories, packages and schedules, as an immutable value
 * with only the equality, copy and toString a data class generates.
 */
package com.quadevel.eprescription.consulthistory.data.model

import com.quadevel.eprescription.data.source.remote.DoctorPackagesApi
import com.quadevel.eprescription.data.source.remote.SchedulesApi

/**
 * Several fields are typed Any, so callers must check or cast them before use, and no field here
 * accepts null.
 */
data class DoctorDetailsApi(
    val capabilities: List<String>,
    val categories: List<DoctorCategoryApi>,
    val category_ids: List<String>,
    val date_of_birth: Any,
    val display: Boolean,
    val display_order: Int,
    val doctor_packages: List<DoctorPackagesApi>,
    val email_addresses: List<Any>,
    val first_name: String,
    val id: String,
    val image_url: String,
    val last_name: String,
    val phone_numbers: List<Any>,
    val post_salutation: String,
    val pre_salutation: String,
    val schedules: List<SchedulesApi>,
    val status: String,
    val testimonials: List<Any>,
    val thumbnail_url: String
)
