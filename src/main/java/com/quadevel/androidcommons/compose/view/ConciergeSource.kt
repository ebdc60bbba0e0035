/*
 * Defines sixteen fixed source constants with no fields or methods. Reordering them changes their
 * ordinals, and renaming them changes the result of name.
 */
package com.quadevel.androidcommons.compose.view

enum class ConciergeSource {
    HOME_CONFIG_LANDING,
    CS_CONFIG_LANDING,
    AA_CONFIG_LANDING,
    AA_CONFIG_DETAIL,
    AA_CONFIG_LISTING,
    CONSULTATION_CONFIG_LANDING,
    CONSULTATION_CONFIG_DETAIL,
    CONSULTATION_CONFIG_LISTING,
    HOMECARE_CONFIG_LANDING,
    HOMECARE_CONFIG_DETAIL,
    HOMECARE_CONFIG_LISTING,
    HALO_FIT_CONFIG_LANDING,
    HALO_SKIN_CONFIG_LANDING,
    HALOSKIN_TP,
    HALOSKIN_PREASSESSMENT_LANDING,
    H4C_HALOFIT_CONCIERGE
}
