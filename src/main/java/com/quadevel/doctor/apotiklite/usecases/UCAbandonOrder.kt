/*
 * Abandons a customer order. The order id from RequestValues goes to CartRepository.abandonOrder.
 * The repository's reply is passed to the use-case callback, either as a ResponseValue on success
 * or as the ApiError on failure.
 */
package com.quadevel.doctor.apotiklite.usecases

import com.google.gson.JsonElement
import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.apotiklite.domain.CartRepository

class UCAbandonOrder(
    private val mCartRepository: CartRepository,
) : UseCase<UCAbandonOrder.RequestValues, UCAbandonOrder.ResponseValue>() {

    companion object {
        private val TAG = UCAbandonOrder::class.java.simpleName
    }

    override fun executeUseCase(requestValues: RequestValues?) {
        // A null request is dropped without notice: no repository call is made and neither
        // callback fires.
        requestValues?.let { requestValues ->
            mCartRepository.abandonOrder(
                requestValues.customerOrderId,
                object : CartRepository.ICartRepositoryCallback<Any?> {
                    override fun onSuccess(response: Any?) {
                        // The as? cast yields null for a null or non-JsonElement response, so
                        // success is still reported, just with an empty element.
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

    class RequestValues(val customerOrderId: String) : UseCase.RequestValues

    class ResponseValue(private val element: JsonElement?) : UseCase.ResponseValue
}
