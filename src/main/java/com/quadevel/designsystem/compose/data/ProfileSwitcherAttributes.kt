/*
 * Bundles a profile switcher's type, texts, icon flags, optional ProfileSwitcherData list and two
 * optional click callbacks into one value with read-only properties.
 */
package com.quadevel.designsystem.compose.data

import com.quadevel.designsystem.compose.molecules.ProfileSwitcherData
import com.quadevel.designsystem.compose.molecules.ProfileSwitcherType
import java.util.ArrayList

/**
 * Every field has a default, so the no-argument constructor gives PROFILE_SWITCHER_DEFAULT, empty
 * texts, false icon flags, and a null list and listeners.
 */
data class ProfileSwitcherAttributes(
    val profileSwitcherType: ProfileSwitcherType = ProfileSwitcherType.PROFILE_SWITCHER_DEFAULT,
    val orderForText: String = "",
    val name: String = "",
    val relationship: String? = "",
    val addProfileText: String? = "",
    val showInsuranceIcon: Boolean? = false,
    val showVerifiedIcon: Boolean? = false,
    val collapsedStateText: String? = "",
    val expandedStateText: String? = "",
    val profileSwitcherDataList: ArrayList<ProfileSwitcherData>? = null,
    val profileClickListener: (() -> Unit)? = null,
    val addProfileClickListener: (() -> Unit)? = null
)
