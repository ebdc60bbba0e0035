/*
 * Holds one doctor record as an immutable value: names, salutations, image links, categories,
 * packages, schedules, profile sections and display settings.
 */
package com.quadevel.eprescription.consulthistory.data.model

import com.quadevel.eprescription.data.source.remote.DoctorPackagesApi
import com.quadevel.eprescription.model.Category

/**
 * Equality, hashCode and copy cover all twenty non-null properties; the Any-typed fields carry no
 * static type, so reading them needs a cast.
 */
data class ApiDocDetails(
    val capabilities: List<String>,
    val categories: List<Category>,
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
    val schedules: List<Schedule>,
    val status: String,
    val doctor_profile_sections: DoctorProfileSections,
    val testimonials: List<Any>,
    val thumbnail_url: String
)
