/*
 * Fetches one product's detail for a consultation through the product repository and returns it
 * wrapped in a ResponseValue. The callback ignores the repository's hasNextPage argument, and it
 * forwards errors unchanged to onError.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.Product
import com.quadevel.eprescription.domain.repository.ProductRepository

internal class UCSearchRecommendedDiagnosis(private val mProductRepository: ProductRepository) : UseCase<UCSearchRecommendedDiagnosis.RequestValues, UCSearchRecommendedDiagnosis.ResponseValue>() {

    override fun executeUseCase(request: RequestValues) {
        mProductRepository.getProductDetail(request.productId, request.consultationId,
            object : ProductRepository.IProductRepoCallback<Product> {
                override fun onSuccess(response: Product, hasNextPage: Boolean?) {
                    val responseValue = ResponseValue(response)
                    getUseCaseCallback().onSuccess(responseValue)
                }
                override fun onFailure(error: UCError) {
                    getUseCaseCallback().onError(error)
                }
            })

    }

    /**
     * Both ids are lateinit and can only be set inside the module. Reading either one before it is
     * assigned throws UninitializedPropertyAccessException, so both must be set before the use
     * case runs.
     */
    class RequestValues : UseCase.RequestValues {
        lateinit var productId: String
            internal set
        lateinit var consultationId: String
            internal set
    }

    class ResponseValue(private val product: Product) : UseCase.ResponseValue {
        fun getProduct(): Product = product
    }

}
