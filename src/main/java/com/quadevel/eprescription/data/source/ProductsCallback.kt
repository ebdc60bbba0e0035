/*
 * Passes both results and failures on to a callback that is set after construction. That callback
 * must be assigned before either method runs, or lateinit access throws.
 */
package com.quadevel.eprescription.data.source

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.eprescription.domain.model.Product
import com.quadevel.eprescription.domain.repository.ProductRepository

class ProductsCallback: ProductRepository.IProductRepoCallback<List<Product>> {

    lateinit var callback: ProductRepository.IProductRepoCallback<List<Product>>

    override fun onSuccess(response: List<Product>, hasNextPage: Boolean?) {
        callback.onSuccess(response,hasNextPage)
    }

    override fun onFailure(error: UCError) {
        callback.onFailure(error)
    }

}
