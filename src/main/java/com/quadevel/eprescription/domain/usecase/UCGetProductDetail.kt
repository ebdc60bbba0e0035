/*
 * Loads the detail of one product for a given consultation asynchronously. executeUseCase passes
 * both ids from RequestValues to the product repository, and the anonymous callback forwards
 * either a ResponseValue holding the product or the repository's UCError to the use case callback.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.Product
import com.quadevel.eprescription.domain.repository.ProductRepository

/**
 * This usecase gets the detail of a product
 * from the repository and passes the result
 * to the use case callback.
 */
class UCGetProductDetail(private val mProductRepository: ProductRepository) :
    UseCase<UCGetProductDetail.RequestValues, UCGetProductDetail.ResponseValue>() {

    override fun executeUseCase(request: RequestValues) {

        // The product id comes first and the consultation id second, matching getProductDetail's
        // parameters. Both are String, so swapping them would still compile but ask for the wrong
        // record.
        mProductRepository.getProductDetail(
            request.getProductId(),
            request.getConsultationId(),
            object : ProductRepository.IProductRepoCallback<Product> {
                // hasNextPage is ignored because the result is a single Product, not a page.
                override fun onSuccess(response: Product, hasNextPage: Boolean?) {
                    val responseValue = ResponseValue(response)
                    getUseCaseCallback().onSuccess(responseValue)
                }

                override fun onFailure(error: UCError) {
                    getUseCaseCallback().onError(error)
                }
            })
    }

    class RequestValues(

        private val productId: String,
        private val consultationId: String
    ) :
        UseCase.RequestValues {
        fun getConsultationId(): String {
            return consultationId
        }

        fun getProductId(): String {
            return productId
        }
    }

    class ResponseValue(
        private val product: Product
    ) : UseCase.ResponseValue {
        fun getProduct(): Product = product
    }
}
