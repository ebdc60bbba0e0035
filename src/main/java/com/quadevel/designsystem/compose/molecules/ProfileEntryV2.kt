/*
 * One profile's identity, display name, optional subtitle and active flag.
 */
package com.quadevel.designsystem.compose.molecules

data class ProfileEntryV2(
    val id: String,
    val name: String,
    val subtitle: String?,
    val isActive: Boolean
)
