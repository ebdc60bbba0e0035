package com.quadevel.doctor.consultation.data.model.network

/**
 * Model class for Doctor profile
 */
data class DoctorProfileSections(
    val license: List<License>,
    val speciality: List<Speciality>
)
