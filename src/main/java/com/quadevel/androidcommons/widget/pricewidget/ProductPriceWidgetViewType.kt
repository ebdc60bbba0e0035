/*
 * Maps viewTemplate's integer values to the two price layouts.
 */
package com.quadevel.androidcommons.widget.pricewidget

enum class ProductPriceWidgetViewType (val value: Int) {
    ProductDetailPriceViewType(1),
    ProductListPriceViewType(0)
}
