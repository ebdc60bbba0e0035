/*
 * Same fields as ProfileEntryV2, plus a gender and a nullable label.
 */
package com.quadevel.designsystem.compose.molecules

data class ProfileEntryV3(
    val id: String,
    val name: String,
    val subtitle: String?,
    val isActive: Boolean,
    val gender: ProfileGender,
    val label: String?
)
