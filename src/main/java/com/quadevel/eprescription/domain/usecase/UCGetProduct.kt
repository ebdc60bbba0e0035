/*
 * Returns the product the repository holds as selected, through the direct call getProduct rather
 * than through executeUseCase, whose body is empty. The result may be null.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.Product
import com.quadevel.eprescription.domain.repository.ProductRepository

/**
 * This usecase gets the selected product from the repository.
 */
class UCGetProduct(private val productRepository: ProductRepository) :
    UseCase<UCGetProduct.RequestValues, UCGetProduct.ResponseValue>() {

    override fun executeUseCase(values: RequestValues?) {

    }

    fun getProduct(): Product? = productRepository.getSelectedProduct()

    class RequestValues : UseCase.RequestValues
    class ResponseValue : UseCase.ResponseValue
}
