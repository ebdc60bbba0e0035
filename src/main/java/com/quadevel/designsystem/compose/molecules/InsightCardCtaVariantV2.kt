/*
 * Chooses the button variant for the card CTA: PRIMARY maps to Primary and SECONDARY to Secondary.
 */
package com.quadevel.designsystem.compose.molecules

enum class InsightCardCtaVariantV2 {
    PRIMARY,
    SECONDARY,
}
