package com.quadevel.eprescription.domain.model

/**
 * The patient who receives the prescription. All fields are mutable, and each starts as null
 * (age as 0).
 */
class PrescriptionAcquirer {
    var patientId: String? = null
    var consultationId: String? = null
    var phoneNumber: String? = null
    var email: String? = null
    var address: String? = null
    var name: String? = null
    var weight: String? = null
    var height: String? = null
    var dateOfBirth: String? = null
    var gender: String? = null
    var age: Int = 0
    var relation: String? = null
    var updatedAt: Long? = null
    var paymentStatus: String? = null
    var allergies: List<String>? = null
    var chronicConditions: List<String>? = null
    var breastfeeding: String? = null
    var pregnancyStatus: String? = null
    var gerd: String? = null

    /** True when weight was taken from the patient's health log rather than the profile. */
    var isWeightFromHealthLog: Boolean = false
}
