/*
 * Pairs a product's attributes with its manufacturer; either one may be null.
 */
package com.quadevel.eprescription.data.source.remote

data class ProductDetails(
    val product_attributes: ProductAttributes?,
    val manufacturer: Manufacturer?
)
