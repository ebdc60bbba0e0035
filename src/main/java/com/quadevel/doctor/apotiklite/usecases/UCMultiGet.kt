/*
 * Asks the cart repository for the details of the products now in the cart and passes on either
 * the list as a ResponseValue or the ApiError. The request value is ignored, because the product
 * ids come from the shared cart.
 */
package com.quadevel.doctor.apotiklite.usecases

import com.quadevel.androidcommons.arch.EmptyRequestValue
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.network.ApiError
import com.quadevel.doctor.apotiklite.data.remote.consultation.MultiGetApi
import com.quadevel.doctor.apotiklite.domain.CartRepository

/**
 * Fetches the details (thumbnails) of the products in the cart.
 */
class UCMultiGet(
    private val mCartRepository: CartRepository,
) : UseCase<EmptyRequestValue, UCMultiGet.ResponseValue>() {

    override fun executeUseCase(requestValue: EmptyRequestValue?) {
        mCartRepository.multiGetProduct(object : CartRepository.ICartRepositoryCallback<List<MultiGetApi>> {
            override fun onSuccess(response: List<MultiGetApi>) {
                // If no use case callback is set, the result is dropped.
                getUseCaseCallback()?.onSuccess(ResponseValue(response))
            }

            override fun onFailure(apiError: ApiError) {
                getUseCaseCallback()?.onError(apiError)
            }
        })
    }

    class ResponseValue(val cartItems: List<MultiGetApi>) : UseCase.ResponseValue
}
