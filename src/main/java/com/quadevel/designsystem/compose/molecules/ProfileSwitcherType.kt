/*
 * Names the four profile switcher variants a caller can choose from.
 */
package com.quadevel.designsystem.compose.molecules

enum class ProfileSwitcherType {
    PROFILE_SWITCHER_DEFAULT,
    PROFILE_SWITCHER_ORDER_FOR,
    PROFILE_SWITCHER_LIST_ITEM,
    PROFILE_SWITCHER_ADD_PROFILE,
}
