/*
 * Confirms a customer order with a comment. Both request fields are passed to
 * CartRepository.confirmOrder, and its success or ApiError is forwarded to the use-case callback.
 */
package com.quadevel.doctor.apotiklite.usecases

import com.google.gson.JsonElement
import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.apotiklite.domain.CartRepository

class UCConfirmOrder(
    private val mCartRepository: CartRepository,
) : UseCase<UCConfirmOrder.RequestValues, UCConfirmOrder.ResponseValue>() {

    companion object {
        private val TAG = UCConfirmOrder::class.java.simpleName
    }

    override fun executeUseCase(requestValues: RequestValues?) {
        // With a null request nothing is sent, and the caller gets no callback at all.
        requestValues?.let { requestValues ->
            mCartRepository.confirmOrder(
                requestValues.customerOrderId,
                requestValues.comment,
                object : CartRepository.ICartRepositoryCallback<Any?> {
                    override fun onSuccess(response: Any?) {
                        // Any response that is not a JsonElement, null included, becomes a
                        // ResponseValue holding null rather than an error.
                        val responseValue = ResponseValue(response as? JsonElement)
                        getUseCaseCallback()?.onSuccess(responseValue)
                    }

                    override fun onFailure(apiError: ApiError) {
                        getUseCaseCallback()?.onError(apiError)
                    }
                }
            )
        }
    }

    /**
     * Both fields are non-null Strings and reach the repository unchanged.
     */
    class RequestValues(val customerOrderId: String, val comment: String) : UseCase.RequestValues

    class ResponseValue(private val element: JsonElement?) : UseCase.ResponseValue
}
