/*
 * Pairs a nullable product list with a nextPage flag that defaults to false.
 */
package com.quadevel.eprescription.model

class ProductList {
    var prescriptionProducts: List<PrescriptionProduct>? = null
    var nextPage = false
}
