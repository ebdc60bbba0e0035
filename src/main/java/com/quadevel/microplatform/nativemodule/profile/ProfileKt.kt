/*
 * Converts a Patient into a ProfileContainer, with phone mapped to phoneNumber. The specialities,
 * nik, status and consultation types fields are left null.
 */
@file:JvmName("ProfileKt")

package com.quadevel.microplatform.nativemodule.profile

import quadevel.patientmanagement.domain.model.Patient

fun Patient.toProfileContainer() = ProfileContainer(
    Profile(
        fullName = fullName,
        dob = dob,
        height = height,
        weight = weight,
        gender = gender,
        phoneNumber = phone,
        email = email,
        id = id,
    )
)
