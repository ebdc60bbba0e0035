/*
 * Queries the status of an existing customer order. The order id goes to
 * CartRepository.getOrderStatus. The result, typed as CreateOrderApi like the create-order
 * response, or the ApiError, is forwarded to the use-case callback.
 */
package com.quadevel.doctor.apotiklite.usecases

import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.apotiklite.data.remote.CreateOrderApi
import com.quadevel.doctor.apotiklite.domain.CartRepository

class UCGetOrderStatus(
    private val mCartRepository: CartRepository,
) : UseCase<UCGetOrderStatus.RequestValue, UCGetOrderStatus.ResponseValue>() {

    companion object {
        private val TAG = UCCreateOrder::class.java.simpleName
    }

    override fun executeUseCase(requestValue: RequestValue?) {
        // Nothing is requested or reported when the request value is null.
        requestValue?.let { value ->
            mCartRepository.getOrderStatus(
                value.customerOrderId,
                object : CartRepository.ICartRepositoryCallback<CreateOrderApi> {
                    // No conversion happens: the repository's CreateOrderApi object is handed on
                    // as received inside ResponseValue.
                    override fun onSuccess(response: CreateOrderApi) {
                        val responseValue = ResponseValue(response)
                        getUseCaseCallback()?.onSuccess(responseValue)
                    }

                    override fun onFailure(apiError: ApiError) {
                        getUseCaseCallback()?.onError(apiError)
                    }
                }
            )
        }
    }

    class RequestValue(val customerOrderId: String) : UseCase.RequestValues

    class ResponseValue(val response: CreateOrderApi) : UseCase.ResponseValue
}
