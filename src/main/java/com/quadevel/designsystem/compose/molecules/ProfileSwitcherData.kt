package com.quadevel.designsystem.compose.molecules

/**
 * Data holder for profile switcher configuration.
 */
data class ProfileSwitcherData(
    var name: String,
    var relation: String,
    var showInsuranceIcon: Boolean = false,
    var showVerifiedIcon: Boolean = false,
    var isAddProfile: Boolean = false,
)
