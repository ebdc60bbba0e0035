package com.quadevel.designsystem.compose.molecules

/**
 * StoreCardType type decides the items of Store Card
 */
enum class StoreCardType {
    /**
     * StoreCardType type long card
     */
    LONG_CARD,

    /**
     * UXStoreCard type short card
     */
    SHORT_CARD
}
