/*
 * Holds one page of prescription products and whether another page follows.
 */
package com.quadevel.eprescription.data.source.remote

import com.quadevel.eprescription.model.PrescriptionProduct

class ProductList {
    var prescriptionProducts: List<PrescriptionProduct>? = null
    /**
     * Defaults to false, so a list counts as the last page unless this is set.
     */
    var nextPage = false
    fun hasNextPage() = nextPage
}
