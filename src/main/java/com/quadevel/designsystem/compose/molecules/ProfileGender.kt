/*
 * Profile gender values; the empty companion lets callers attach extension members.
 */
package com.quadevel.designsystem.compose.molecules

enum class ProfileGender {
    MALE,
    FEMALE,
    UNKNOWN;

    companion object
}
