/*
 * Three edit levels for a screen: everything, only notes, or nothing enabled.
 */
package com.quadevel.eprescription.presentation.compose

enum class SCREEN_STATE {
    ALL_ENABLED,
    ONLY_NOTES_ENABLED,
    ALL_DISABLED
}
