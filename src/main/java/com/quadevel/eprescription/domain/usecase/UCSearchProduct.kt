/*
 * Searches products page by page through the product repository and packages the outcome, with its
 * search metadata, for the use-case callback. executeUseCase sends the key, page, id, validation
 * and recommendation flags and consultation type to searchProductsWithMeta. On success it builds a
 * ResponseValue that repeats the requested page, and it passes failures unchanged to onError. A
 * caller then uses resolveSearchResultState to tell a page with results apart from two kinds of
 * empty page.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.Product
import com.quadevel.eprescription.domain.repository.ProductRepository

class UCSearchProduct(
    private val mProductRepository: ProductRepository
) : UseCase<UCSearchProduct.RequestValues, UCSearchProduct.ResponseValue>() {

    override fun executeUseCase(requestValues: RequestValues) {
        mProductRepository.searchProductsWithMeta(
            requestValues.searchKey,
            requestValues.pageNumber,
            object : ProductRepository.IProductSearchCallback {
                override fun onSuccess(
                    products: List<Product>,
                    hasNextPage: Boolean?,
                    meta: ProductRepository.ProductSearchMeta
                ) {
                    // A null hasNextPage becomes false, so only an explicit true marks a further
                    // page.
                    val responseValue = ResponseValue(
                        products,
                        requestValues.pageNumber,
                        hasNextPage == true,
                        meta
                    )
                    getUseCaseCallback().onSuccess(responseValue)
                }

                override fun onFailure(error: UCError) {
                    getUseCaseCallback().onError(error)
                }
            },
            requestValues.mId,
            requestValues.isForValidation,
            requestValues.isProductRecommendation,
            requestValues.consultationType
        )
    }

    class RequestValues(
        val searchKey: String,
        val pageNumber: Int,
        val mId: String?,
        val isForValidation: Boolean,
        val isProductRecommendation: Boolean,
        val consultationType: String?
    ) : UseCase.RequestValues

    class ResponseValue(
        response: List<Product>,
        val pageNumber: Int,
        private var mHasNextPage: Boolean,
        private val meta: ProductRepository.ProductSearchMeta
    ) : UseCase.ResponseValue {

        var productList: List<Product> = response
            private set

        /**
         * The checks run in order, so a non-empty list gives HAS_RESULTS even when the metadata
         * reports exclusions. For an empty list, PRESCRIPTION_ONLY_EMPTY needs the matching
         * exclusion reason or a positive excluded count, and a null count counts as 0. Example: an
         * empty list with a null reason and a count of 2 gives PRESCRIPTION_ONLY_EMPTY, while the
         * same list with a null count gives GENERIC_EMPTY.
         */
        fun resolveSearchResultState(): SearchResultState {
            return when {
                productList.isNotEmpty() -> SearchResultState.HAS_RESULTS

                // An empty list caused by excluded prescription-only products is reported separately
                meta.exclusionReason == REASON_RED_DOT_PRODUCTS_ONLY ||
                    (meta.excludedPrescriptionOnlyCount ?: 0) > 0 -> SearchResultState.PRESCRIPTION_ONLY_EMPTY

                else -> SearchResultState.GENERIC_EMPTY
            }
        }
    }

    enum class SearchResultState {
        HAS_RESULTS,
        PRESCRIPTION_ONLY_EMPTY,
        GENERIC_EMPTY
    }

    companion object {
        /**
         * This is the reason value compared with meta.exclusionReason in resolveSearchResultState.
         */
        const val REASON_RED_DOT_PRODUCTS_ONLY = "red_dot_products_only"
    }
}
