package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.Product
import com.quadevel.eprescription.domain.repository.ProductRepository

/**
 *
 * Usecase class for fetching the alternate products.
 */
class UCGetAlternateProducts(private val mProductRepository: ProductRepository) : UseCase<UCGetAlternateProducts.RequestValues, UCGetAlternateProducts.ResponseValue>() {
    /**
     *
     * Request object containing input parameters which UseCase will require for execution of its operation.
     */
    class RequestValues(val productId: String, val consultationId: String) : UseCase.RequestValues

    /**
     *
     * Response object containing output parameters which will be received as output response from UC.
     */
    class ResponseValue(
        /**
         *
         * this method returns the response value
         * @return the alternate products
         */
        val product: List<Product>?
    ) : UseCase.ResponseValue

    /**
     *
     * This is the overridable method where actual operation of the UC takes place like data retrieval from sources etc.
     * @param request values which are required for operation execution.
     */
    protected override fun executeUseCase(request: RequestValues) {
        // productId is the search argument and consultationId is passed alongside it. The callback
        // comes last in this call.
        mProductRepository.searchProducts(request.productId, request.consultationId, object : ProductRepository.IProductRepoCallback<List<Product>> {
            override fun onSuccess(response: List<Product>, hasNextPage: Boolean?) {
                // hasNextPage is ignored, so the response holds only the returned list. On this
                // path the list is never null, although ResponseValue allows null.
                val responseValue = ResponseValue(response)
                getUseCaseCallback().onSuccess(responseValue)
            }

            // Repository errors are passed on to the use case callback unchanged.
            override fun onFailure(error: UCError) {
                getUseCaseCallback().onError(error)
            }
        })
    }
}
