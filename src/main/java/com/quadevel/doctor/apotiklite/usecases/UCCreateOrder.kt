/*
 * Creates an order from a cart. The cart id goes to CartRepository.createOrder. The typed
 * CreateOrderApi result, or the ApiError, is passed on to the use-case callback.
 */
package com.quadevel.doctor.apotiklite.usecases

import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.apotiklite.data.remote.CreateOrderApi
import com.quadevel.doctor.apotiklite.domain.CartRepository

class UCCreateOrder(
    private val mCartRepository: CartRepository,
) : UseCase<UCCreateOrder.RequestValue, UCCreateOrder.ResponseValue>() {

    companion object {
        private val TAG = UCCreateOrder::class.java.simpleName
    }

    override fun executeUseCase(requestValue: RequestValue?) {
        // A null request value skips the repository call, so no success or error is ever
        // delivered.
        requestValue?.let { value ->
            mCartRepository.createOrder(
                value.cartId,
                object : CartRepository.ICartRepositoryCallback<CreateOrderApi> {
                    override fun onSuccess(response: CreateOrderApi) {
                        val responseValue = ResponseValue(response)
                        // getUseCaseCallback() may return null, and the ?. call then drops the
                        // result without raising.
                        getUseCaseCallback()?.onSuccess(responseValue)
                    }

                    override fun onFailure(apiError: ApiError) {
                        getUseCaseCallback()?.onError(apiError)
                    }
                }
            )
        }
    }

    class RequestValue(val cartId: String) : UseCase.RequestValues

    /**
     * Holds the repository result as given, with no cast, unlike the JsonElement-based order use
     * cases.
     */
    class ResponseValue(val response: CreateOrderApi) : UseCase.ResponseValue
}
