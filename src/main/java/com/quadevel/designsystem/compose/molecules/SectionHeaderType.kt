package com.quadevel.designsystem.compose.molecules

/**
 * SectionHeaderType is an enum class of type of section header with its properties.
 *
 * [WithSubtitle] there are 2 texts, title and subtitle, and a CTA, left alignment (default)
 * [NoSubtitle] there are 1 text, a title (to the left), and a CTA (to the right), right alignment
 * [NoSubtitleAndCTA] there is 1 text, title, only, left alignment
 * [NoCTA] there is 2 text, title and subtitle only, left alignment
 */

enum class SectionHeaderType {
    WithSubtitle,
    NoSubtitle,
    NoSubtitleAndCTA,
    /**
     * SectionHeader matches NoCTA explicitly. NoSubtitleAndCTA reaches it only through the else
     * branch.
     */
    NoCTA
}
