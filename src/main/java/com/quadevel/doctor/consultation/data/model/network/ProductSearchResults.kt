/*
 * Wraps one page of product search results and turns it into the ProductList model used for
 * prescriptions.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.model.PrescriptionProduct
import com.quadevel.eprescription.model.ProductList

class ProductSearchResults {

    @SerializedName("next_page")
    private var nextPage: Boolean = false

    @SerializedName("result")
    private var result: List<Product>? = null

    fun getNextPage(): Boolean = nextPage

    fun getResult(): List<Product>? = result

    fun toProductList(): ProductList {
        // A null result yields an empty list; otherwise each Product is passed to
        // PrescriptionProduct, keeping the order.
        val prescriptionProducts = result?.map { PrescriptionProduct(it) } ?: emptyList()
        val productList = ProductList()
        productList.prescriptionProducts = prescriptionProducts
        productList.nextPage = nextPage
        return productList
    }
}
