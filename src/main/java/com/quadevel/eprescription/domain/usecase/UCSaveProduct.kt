/*
 * Stores one product through the product repository. saveProduct takes a RequestValues and passes
 * its product on, while executeUseCase has an empty body.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.Product
import com.quadevel.eprescription.domain.repository.ProductRepository

class UCSaveProduct(private val mProductRepository: ProductRepository) : UseCase<UCSaveProduct.RequestValues, UCSaveProduct.ResponseValue>(){
    override fun executeUseCase(requestValues: RequestValues) {

    }

    fun saveProduct(requestValue: RequestValues) {
        mProductRepository.saveProduct(requestValue.product)
    }

    /**
     * product is non-null, so every saveProduct call carries a product.
     */
    class RequestValues (val product: Product) : UseCase.RequestValues

    class ResponseValue : UseCase.ResponseValue
}
