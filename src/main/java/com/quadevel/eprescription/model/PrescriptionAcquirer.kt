package com.quadevel.eprescription.model

/**
 * All fields are private and mutable, and each starts as null.
 */
class PrescriptionAcquirer {
    private var phoneNumber: String? = null
    private var email: String? = null
    private var address: String? = null
    private var name: String? = null
    private var weight: String? = null
    private var height: String? = null
    private var dateOfBirth: String? = null
    private var gender: String? = null
}
