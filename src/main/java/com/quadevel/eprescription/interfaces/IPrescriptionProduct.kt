package com.quadevel.eprescription.interfaces

/**
 * A product that can be put on a prescription (the app's catalogue Product, a product known only
 * by name ...).
 */
interface IPrescriptionProduct
