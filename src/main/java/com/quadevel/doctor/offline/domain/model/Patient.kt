package com.quadevel.doctor.offline.domain.model

/**
 * A patient of an offline consultation: the account holder found by phone number, or one of the
 * family members (relation) under that account. Saved per consultation as JSON.
 */
data class Patient(
    var phoneNumber: String? = null,
    var age: String? = null,
    var gender: String? = null,
    var name: String? = null,
    var id: String? = null
) {
    var patientId: String? = null
    var userId: String? = null
    var relation: String? = null
    var dob: String? = null
    var weight: String? = null
    var height: String? = null
}
