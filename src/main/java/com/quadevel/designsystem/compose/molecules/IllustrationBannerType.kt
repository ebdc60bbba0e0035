/*
 * Selects the banner variant; bannerVisuals maps each one to its colors, and SUCCESS also switches
 * the clock icon.
 */
package com.quadevel.designsystem.compose.molecules

enum class IllustrationBannerType {
    INFORMATIONAL,
    WARNING,
    SUCCESS,
}
