package com.quadevel.doctor.registration.completeprofile

import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.doctor.registration.data.model.DoctorProfileRequest
import com.quadevel.doctor.registration.data.model.LocalizedSpecialtyName
import com.quadevel.doctor.registration.data.model.SpecialtyPayload

/**
 * Maps the current UI state into a [DoctorProfileRequest].
 * Blank optional fields become null; the phone number is passed in by the caller.
 */
@GeneratedAliasExcludeFromTestCoverage
internal fun CompleteProfileUiState.toDoctorProfileRequest(
    phoneNumber: String
): DoctorProfileRequest = DoctorProfileRequest(
    preSalutation = preSalutation.ifBlank { null },
    postSalutation = postSalutation.ifBlank { null },
    fullName = fullName.trim(),
    nik = nik,
    dateOfBirth = dateOfBirth?.toIsoString().orEmpty(),
    gender = gender?.apiValue.orEmpty(),
    email = email.trim(),
    phoneNumber = phoneNumber,
    specialties = selectedSpecialties.values.map {
        // Only the map values are sent; the keys are dropped. englishName fills the en slot and
        // displayName the ind slot, so both languages travel together.
        SpecialtyPayload(
            id = it.id,
            name = LocalizedSpecialtyName(en = it.englishName, ind = it.displayName)
        )
    },
    isConsentAccepted = isConsentAccepted,
    city = city.ifBlank { null }
)
