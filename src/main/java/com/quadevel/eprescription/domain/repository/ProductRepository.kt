/*
 * Declares the contract for loading, searching, saving and selecting products and preferred
 * medicines, as an abstract class with no state and no implemented members. Most results come back
 * through IProductRepoCallback, whose success also carries a nullable paging hint.
 * searchProductsWithMeta instead uses IProductSearchCallback, whose success adds a
 * ProductSearchMeta.
 */
package com.quadevel.eprescription.domain.repository

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.eprescription.domain.model.PreferredMedicine
import com.quadevel.eprescription.domain.model.Product

import java.util.ArrayList

abstract class ProductRepository {

    /**
     * In this callback the result and error are non-null, unlike PrescriptionRepository's.
     * hasNextPage is nullable, so null means it is unknown rather than false.
     */
    interface IProductRepoCallback<T> {
        fun onSuccess(result: T, hasNextPage: Boolean?)
        fun onFailure(error: UCError)
    }

    /**
     * Works like IProductRepoCallback for a product list, but each success also carries a
     * ProductSearchMeta.
     */
    interface IProductSearchCallback {
        fun onSuccess(products: List<Product>, hasNextPage: Boolean?, searchMeta: ProductSearchMeta)
        fun onFailure(error: UCError)
    }

    /**
     * Both fields default to null, so ProductSearchMeta() is valid and means neither an exclusion
     * count nor a reason was supplied.
     */
    data class ProductSearchMeta(
        val excludedPrescriptionOnlyCount: Int? = null,
        val exclusionReason: String? = null
    )

    abstract fun saveProduct(product: Product)
    /**
     * The in projection lets a caller pass a callback typed for any supertype of Product, such as
     * IProductRepoCallback<Any>, while an implementation can only hand it a Product; the
     * list-returning methods below use the same projection.
     */
    abstract fun getProductDetail(productId: String, source: String, callback: IProductRepoCallback<in Product>)
    abstract fun clearCache()
    abstract fun savePreferredMedicines(preferredMedicines: List<PreferredMedicine>)
    abstract fun getPreferredMedicinesPage(page: Int, callback: IProductRepoCallback<in List<PreferredMedicine>>)
    abstract fun getPreferredMedicines(page: Int, callback: IProductRepoCallback<in List<PreferredMedicine>>,
                                       consultId: String?, isForValidation: Boolean)
    /**
     * merchantLocIds is typed as java.util.ArrayList rather than List, so a caller holding a
     * read-only Kotlin List must copy it into an ArrayList first.
     */
    abstract fun getProductsByFilter(searchKey: String, pageNum: Int, merchantLocIds: ArrayList<String>,
                                      callback: IProductRepoCallback<in List<Product>>, consultationId: String?)

    /**
     * Nullable, so callers must handle the case where no product is selected.
     */
    abstract fun getSelectedProduct(): Product?
    abstract fun searchProducts(productId: String, consultationId: String, callback: IProductRepoCallback<in List<Product>>)

    /**
     * isForValidation and isProductRecommendation are separate flags, and either can be true
     * while the other is false.
     */
    abstract fun searchProductsWithMeta(query: String, page: Int, callback: IProductSearchCallback,
        consultId: String?, isForValidation: Boolean, isProductRecommendation: Boolean, consultationType: String?)
}
