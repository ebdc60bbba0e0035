package com.quadevel.doctor.registration.completeprofile

/**
 * UI item representing a medical specialty.
 */
data class SpecialtyUiItem(
    val id: String,
    val englishName: String,
    val displayName: String
)
