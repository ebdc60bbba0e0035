package com.quadevel.designsystem.compose.molecules

/**
 * Define the type of [PromoImages] to be set
 */
enum class StorePromotionImagesType {
    /**
     * INACTIVE is declared first, so it has ordinal 0.
     */
    INACTIVE,
    GRATIS_ONGKIR_1,
    GRATIS_ONGKIR_2,
    LANGGANAN,
    HEMAT_BORONGAN,
}
