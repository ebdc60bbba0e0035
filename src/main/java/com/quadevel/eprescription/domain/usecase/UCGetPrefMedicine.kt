/*
 * Fetches one page of preferred medicines asynchronously. executeUseCase passes the requested page
 * number to the product repository, and the anonymous callback reports either a ResponseValue with
 * the list, page number and next-page flag, or the repository's UCError.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.PreferredMedicine
import com.quadevel.eprescription.domain.repository.ProductRepository

/**
 * This class is responsible to fetch a page of preferred medicines.
 */
class UCGetPrefMedicine(private val productRepository: ProductRepository) : UseCase<UCGetPrefMedicine.RequestValues, UCGetPrefMedicine.ResponseValue>() {

    override fun executeUseCase(requestValues: RequestValues) {
        productRepository.getPreferredMedicinesPage(requestValues.getPageNumber(),
            object : ProductRepository.IProductRepoCallback<List<PreferredMedicine>> {
                // hasNextPage is nullable, and comparing it with true maps null to false, so a
                // missing flag is read as the last page. For example, page 2 with hasNextPage null
                // gives ResponseValue(list, 2, false).
                override fun onSuccess(response: List<PreferredMedicine>, hasNextPage: Boolean?) {
                    // The page number is read again from the request at callback time. pageNumber
                    // has no setter, so it still matches the page that was asked for.
                    val responseValue = ResponseValue(response,
                        requestValues.getPageNumber(), hasNextPage == true)
                    getUseCaseCallback().onSuccess(responseValue)
                }

                override fun onFailure(error: UCError) {
                    getUseCaseCallback().onError(error)
                }
            })
    }


    /**
     * Defaults to page 0 when no number is given. The value reaches the repository unchecked, so a
     * negative number is passed on as is.
     */
    class RequestValues(pageNumber: Int = 0) : UseCase.RequestValues {
        private var pageNumber = pageNumber

        fun getPageNumber(): Int {
            return pageNumber
        }

    }

    class ResponseValue(
        private val response: List<PreferredMedicine>,
        private val pageNumber: Int,
        private val hasNextPage: Boolean
    ) : UseCase.ResponseValue
}
