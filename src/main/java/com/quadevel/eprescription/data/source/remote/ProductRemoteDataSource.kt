/*
 * Fetches product, alternate-product, offline-product and preferred-medicine data through the
 * network client held by PrescriptionConfig, and maps each API model to a domain model before
 * answering the repository callback. Each public method passes an anonymous
 * IPrescriptionNetworkCallback to the client, and that callback's onSuccess or onFailure forwards
 * the result. Paged calls pass the server's next-page flag along. Single-shot calls always pass
 * false. The single instance comes from getInstance, and the class keeps no other state between
 * calls.
 */
package com.quadevel.eprescription.data.source.remote

import android.text.TextUtils
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.domain.model.PreferredMedicine
import com.quadevel.eprescription.domain.model.Product
import com.quadevel.eprescription.domain.repository.ProductRepository
import com.quadevel.eprescription.interfaces.IPrescriptionNetworkCallback
import java.util.ArrayList
import java.util.Collections

/**
 * The private constructor means instances only come from the companion's getInstance.
 */
class ProductRemoteDataSource private constructor() {
    /**
     * Shared by getProducts and searchProductsWithMeta so both build their lists the same way.
     */
    private fun toDomainProducts(source: ApiProductList): List<Product> {
        val result = mutableListOf<Product>()
        // A missing product array becomes an empty list rather than a failure.
        val products = source.prescriptionProducts ?: listOf()
        products.forEach { result += it.toDomainModel() }
        return result
    }

    fun getAlternateProducts(
        productId: String,
        consultationId: String,
        callback: ProductRepository.IProductRepoCallback<List<Product>>
    ) {
        // If no network client is configured, the safe call skips the request, so the callback is
        // never invoked.
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.fetchProducts(
                productId,
                consultationId,
                object : IPrescriptionNetworkCallback<List<ApiProduct>> {
                    override fun onSuccess(result: List<ApiProduct>) {
                        val products = mutableListOf<Product>()
                        result.forEach { products += it.toDomainModel() }
                        // The alternates arrive as one unpaged list, so no further page is
                        // reported.
                        callback.onSuccess(products, false)
                    }

                    override fun onFailure(t: Throwable) {
                        callback.onFailure(ErrorUtils.mapError(t))
                    }
                }
            )
    }

    fun getOfflineProducts(
        searchKey: String,
        page: Int,
        merchantLocIds: ArrayList<String>,
        callback: ProductRepository.IProductRepoCallback<List<Product>>,
        consultationId: String?,
    ) {
        // The location ids go to the client as a new ArrayList, separate from the caller's list
        // object.
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.fetchOfflineProducts(
            searchKey,
            page,
            PRODUCTS_PER_PAGE,
            ArrayList(merchantLocIds),
            object : IPrescriptionNetworkCallback<ApiOfflineProductList> {
                override fun onFailure(t: Throwable) {
                    callback.onFailure(ErrorUtils.mapError(t))
                }

                override fun onSuccess(result: ApiOfflineProductList) {
                    val products: ArrayList<ApiOfflineProduct>? = result.productList
                    val translatedProducts = mutableListOf<Product>()
                    products?.forEach { translatedProducts += it.toDomainModel() }
                    // The next-page flag comes from the response, so callers can request page + 1
                    // while it is true.
                    callback.onSuccess(translatedProducts, result.hasNextPage())
                }
            },
            consultationId
        )
    }

    fun getPreferredMedicine(
        page: Int,
        callback: ProductRepository.IProductRepoCallback<List<PreferredMedicine>>,
        consultationId: String?,
        isForValidation: Boolean
    ) {
        // Unlike the other fetches, the page size (30) comes before the page number here.
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.fetchPreferredMedicines(
            "global",
            "medicine",
            PREFERRED_PRODUCTS_PER_PAGE,
            page,
            object : IPrescriptionNetworkCallback<ApiPrefMedicineList> {
                override fun onSuccess(result: ApiPrefMedicineList) {
                    val products: List<ApiPrefMedicine>? = result.result
                    val translatedProducts = mutableListOf<PreferredMedicine>()
                    products?.forEach {
                        translatedProducts += ApiPrefMedicine.DomainModelMapper.to(it)
                    }
                    // Sorting puts lower priority values first. For example, priorities 3 and 1
                    // give 3 - 1 = 2, so the item with priority 1 sorts first. Collections.sort is
                    // stable, so items with equal priority keep the server's order.
                    if (products?.isNotEmpty() == true) {
                        Collections.sort(
                            translatedProducts,
                            object : Comparator<PreferredMedicine> {
                                override fun compare(a: PreferredMedicine, b: PreferredMedicine): Int {
                                    return a.priority - b.priority
                                }
                            })
                    }
                    callback.onSuccess(translatedProducts, result.hasNextPage)
                }

                override fun onFailure(t: Throwable) {
                    val error: String = t.message.orEmpty()
                    // Any failure whose message contains "404" (for example "HTTP 404 Not Found")
                    // is reported as a bare UCError with statusCode 404, so callers can tell a
                    // missing list apart from other errors. Other failures go through
                    // ErrorUtils.fromThrowable instead of mapError.
                    if (!TextUtils.isEmpty(error) && error.contains("404")) {
                        val ucError = UCError()
                        ucError.statusCode = 404
                        callback.onFailure(ucError)
                    } else
                        callback.onFailure(ErrorUtils.fromThrowable(t))
                }
            },
            consultationId,
            isForValidation
        )
    }

    fun getProductDataForId(
        productId: String,
        consultationId: String,
        callback: ProductRepository.IProductRepoCallback<Product>
    ) {
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.fetchProduct(
            productId,
            consultationId,
            object : IPrescriptionNetworkCallback<ApiProduct> {
                override fun onSuccess(result: ApiProduct) {
                    // A single product is fetched, so the next-page flag is always false.
                    callback.onSuccess(result.toDomainModel(), false)
                }

                override fun onFailure(t: Throwable) {
                    callback.onFailure(ErrorUtils.mapError(t))
                }
            }
        )
    }

    /**
     * The document type sent is the recommendation constant only when isRecommendation is true,
     * and null otherwise.
     */
    fun getProducts(
        searchKey: String,
        page: Int,
        callback: ProductRepository.IProductRepoCallback<List<Product>>,
        consultationId: String?,
        isForValidation: Boolean,
        isRecommendation: Boolean = false,
        consultationType: String? = null
    ) {
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.fetchProductList(
            searchKey,
            page,
            PRODUCTS_PER_PAGE,
            object : IPrescriptionNetworkCallback<ApiProductList> {
                override fun onSuccess(result: ApiProductList) {
                    callback.onSuccess(toDomainProducts(result), result.hasNextPage())
                }

                override fun onFailure(t: Throwable) {
                    callback.onFailure(ErrorUtils.mapError(t))
                }
            },
            consultationId,
            isForValidation,
            if (isRecommendation) DOCUMENT_TYPE_PRODUCT_RECOMMENDATION else null,
            consultationType
        )
    }

    /**
     * Makes the same request as getProducts, but also reports how many prescription-only products
     * were excluded and why.
     */
    fun searchProductsWithMeta(
        searchKey: String,
        page: Int,
        callback: ProductRepository.IProductSearchCallback,
        consultationId: String?,
        isForValidation: Boolean,
        isRecommendation: Boolean = false,
        consultationType: String? = null
    ) {
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.fetchProductList(
            searchKey,
            page,
            PRODUCTS_PER_PAGE,
            object : IPrescriptionNetworkCallback<ApiProductList> {
                override fun onSuccess(result: ApiProductList) {
                    callback.onSuccess(
                        toDomainProducts(result),
                        result.hasNextPage(),
                        ProductRepository.ProductSearchMeta(
                            excludedPrescriptionOnlyCount = result.excludedPrescriptionOnlyCount,
                            exclusionReason = result.exclusionReason
                        )
                    )
                }

                override fun onFailure(t: Throwable) {
                    callback.onFailure(ErrorUtils.mapError(t))
                }
            },
            consultationId,
            isForValidation,
            if (isRecommendation) DOCUMENT_TYPE_PRODUCT_RECOMMENDATION else null,
            consultationType
        ) ?: callback.onFailure(UCError())
    }

    companion object {
        /**
         * Page size for product searches and offline products.
         */
        private const val PRODUCTS_PER_PAGE = 50
        /**
         * Page size for preferred medicines.
         */
        private const val PREFERRED_PRODUCTS_PER_PAGE = 30
        private var INSTANCE: ProductRemoteDataSource? = null
        const val DOCUMENT_TYPE_PRODUCT_RECOMMENDATION = "product_recommendation"
        /**
         * Creates the instance on the first call and returns the same one afterwards.
         */
        fun getInstance(): ProductRemoteDataSource {
            if (INSTANCE == null) {
                INSTANCE = ProductRemoteDataSource()
            }
            return INSTANCE as ProductRemoteDataSource
        }
    }
}
