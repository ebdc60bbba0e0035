package com.quadevel.androidcommons.widget.pricewidget

/**
 * @property STRIKE_OUT_PRICE Returns single strike out price
 * @property RANGE_PRICE Returns a range between min price and max price
 * @property RANGE_PRICE_INSIDE_BANNER Returns a range between min-price and max-price inside highlighted discount banner
 * @property STARTS_FROM_PRICE Returns price with a prefix as "Starts from"
 * @property STARTS_FROM_PRICE_INSIDE_BANNER Returns price starts from with highlighted discount banner
 */
enum class PriceDisplay {
    STRIKE_OUT_PRICE,
    RANGE_PRICE,
    RANGE_PRICE_INSIDE_BANNER,
    STARTS_FROM_PRICE,
    STARTS_FROM_PRICE_INSIDE_BANNER
}
