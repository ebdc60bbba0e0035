/*
 * Three card kinds; ordinals follow declaration order, LONG_CARD 0 through MEDIUM_CARD 2.
 */
package com.quadevel.designsystem.compose.organisms

enum class CardType {
    LONG_CARD,
    SHORT_CARD,
    MEDIUM_CARD,
}
