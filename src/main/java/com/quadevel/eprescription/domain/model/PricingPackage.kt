/*
 * Immutable package: name, capability strings and a pricing strategy string.
 */
package com.quadevel.eprescription.domain.model

class PricingPackage(
    val name: String,
    val capabilities: List<String>,
    val pricingStrategy: String
)
