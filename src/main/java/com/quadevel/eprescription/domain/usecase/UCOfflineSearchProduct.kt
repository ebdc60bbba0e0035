/*
 * Runs a paged product search through the product repository and hands the outcome to the use-case
 * callback. executeUseCase passes the search key, page number, merchant location ids and
 * consultation id to getProductsByFilter. The anonymous repository callback turns a success into a
 * ResponseValue tagged with the requested page. A failure goes to onError with the UCError
 * unchanged.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.Product
import com.quadevel.eprescription.domain.repository.ProductRepository

class UCOfflineSearchProduct(private val mProductRepository: ProductRepository): UseCase<UCOfflineSearchProduct.RequestValues, UCOfflineSearchProduct.ResponseValue>(){
    override fun executeUseCase(requestValues: RequestValues) {
        mProductRepository.getProductsByFilter(requestValues.searchKey, requestValues.pageNumber, requestValues.merchantLocIds,
            object : ProductRepository.IProductRepoCallback<List<Product>>{
                override fun onSuccess(response: List<Product>, hasNextPage: Boolean?) {
                    // hasNextPage is nullable, and comparing it with true turns both null and
                    // false into false, so a missing flag reads as no further page.
                    val responseValue: ResponseValue = ResponseValue(response, requestValues.pageNumber, hasNextPage == true)
                    getUseCaseCallback().onSuccess(responseValue)
                }

                override fun onFailure(error: UCError) {
                    getUseCaseCallback().onError(error)
                }
            }, requestValues.consultationId)
    }

    class RequestValues(val searchKey: String, val pageNumber: Int, val merchantLocIds: ArrayList<String>, val consultationId: String?) : UseCase.RequestValues

    /**
     * pageNumber repeats the request's page, so whoever receives a result can match it to the page
     * that produced it.
     */
    class ResponseValue(response: List<Product>, val pageNumber: Int, private var mHasNextPage: Boolean) : UseCase.ResponseValue {
        var productList: List<Product> = response
            private set
    }
}
