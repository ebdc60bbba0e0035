/*
 * Three fixed use-case constants carrying no data.
 */
package com.quadevel.androidcommons.compose.view

enum class ConciergeUseCaseType {
    H4C_HALOSKIN_CONCIERGE,
    HALOSKIN_PREASSESSMENT,
    HALOFIT_PREASSESSMENT,

}
