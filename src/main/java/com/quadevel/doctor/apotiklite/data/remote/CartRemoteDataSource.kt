/*
 * Sends the cart flow's order calls to the pharmacy service and turns each Retrofit response into
 * a repository callback. createOrder and multiGetProduct read the shared Cart singleton when they
 * run, so the Cart must already hold the items, patient, address and order type by then. Every
 * call is enqueued asynchronously. callbackOf treats only a 2xx response with a body as success,
 * and emptyBodyCallbackOf lets confirm and abandon also succeed with no body. The companion object
 * keeps one instance.
 */
package com.quadevel.doctor.apotiklite.data.remote

import com.google.gson.JsonElement
import com.quadevel.androidcommons.network.ApiError
import com.quadevel.doctor.apotiklite.PreferredPharmacyService
import com.quadevel.doctor.apotiklite.data.local.Cart
import com.quadevel.doctor.apotiklite.data.remote.consultation.MultiGetApi
import com.quadevel.doctor.apotiklite.domain.CartRepository
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Remote implementation of CartRepository: the customer order is built from the shared Cart and
 * sent through PreferredPharmacyService.
 */
class CartRemoteDataSource private constructor(
    private val service: PreferredPharmacyService.IPreferredPharmacyService
) : CartRepository {

    override fun createOrder(cartId: String, callback: CartRepository.ICartRepositoryCallback<CreateOrderApi>) {
        val cart = Cart.getInstance()
        val body = CreateOrderBody()
        // Each cart item becomes one order line, with its product id sent as the listing id; an
        // empty cart sends an empty item list.
        body.itemList = cart.cartItems.map { cartItem ->
            CreateOrderBody.Item().also {
                it.listingId = cartItem.productId
                it.requestedQuantity = cartItem.requestedQuantity
            }
        }
        body.entityId = cart.patientEntityId
        body.patientId = cart.patientId
        body.shippingAddress = cart.shippingAddress
        body.latitude = cart.latitude
        body.logitude = cart.longitude
        body.cartId = cartId
        // If no order type has been chosen on the cart, the type is null.
        body.type = cart.orderType?.value
        body.attributes = CreateOrderBody.Attribute().also {
            it.consultationId = cart.consultationId
            it.merchantLocations = cart.merchantLocId
        }
        service.createOrder(body).enqueue(callbackOf(callback))
    }

    /**
     * The comment becomes the single note of the confirmation body. Whatever T the caller chose,
     * the callback is cast to a JsonElement? callback, so onSuccess receives a JsonElement or
     * null.
     */
    override fun <T> confirmOrder(orderId: String, comment: String, callback: CartRepository.ICartRepositoryCallback<T>) {
        val body = ConfirmOrderBody(listOf(ConfirmOrderBody.Note(comments = comment)))
        @Suppress("UNCHECKED_CAST")
        service.confirmOrder(orderId, body)
            .enqueue(emptyBodyCallbackOf(callback as CartRepository.ICartRepositoryCallback<JsonElement?>))
    }

    override fun multiGetProduct(callback: CartRepository.ICartRepositoryCallback<List<MultiGetApi>>) {
        // The product ids are the keys of the cart map joined by commas, e.g. keys p1 and p2 give
        // "p1,p2".
        val productIds = Cart.getInstance().cartItemMap.keys.joinToString(",")
        service.multiGetProduct(productIds).enqueue(callbackOf(callback))
    }

    override fun <T> abandonOrder(orderId: String, callback: CartRepository.ICartRepositoryCallback<T>) {
        @Suppress("UNCHECKED_CAST")
        service.abandonOrder(orderId, AbandonOrderBody())
            .enqueue(emptyBodyCallbackOf(callback as CartRepository.ICartRepositoryCallback<JsonElement?>))
    }

    override fun getOrderStatus(orderId: String, callback: CartRepository.ICartRepositoryCallback<CreateOrderApi>) {
        service.getOrderStatus(orderId).enqueue(callbackOf(callback))
    }

    /** Like callbackOf, but a successful response with an empty body goes to onSuccess with null. */
    private fun emptyBodyCallbackOf(callback: CartRepository.ICartRepositoryCallback<JsonElement?>): Callback<JsonElement?> {
        val delegate = callbackOf(callback)
        return object : Callback<JsonElement?> {
            override fun onResponse(call: Call<JsonElement?>, response: Response<JsonElement?>) {
                // A 2xx response with no body, such as 204, counts as success with null here,
                // whereas callbackOf alone would report it to onFailure.
                if (response.isSuccessful && response.body() == null) {
                    callback.onSuccess(null)
                } else {
                    delegate.onResponse(call, response)
                }
            }

            override fun onFailure(call: Call<JsonElement?>, t: Throwable) {
                delegate.onFailure(call, t)
            }
        }
    }

    /** A successful response goes to onSuccess; an HTTP error or a failed call to onFailure. */
    private fun <T> callbackOf(callback: CartRepository.ICartRepositoryCallback<T>): Callback<T> {
        return object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val body = response.body()
                // Success needs both a 2xx code and a parsed body; e.g. a 204 with a null body
                // goes to onFailure carrying status code 204.
                if (response.isSuccessful && body != null) {
                    callback.onSuccess(body)
                } else {
                    callback.onFailure(ApiError().also { it.statusCode = response.code() })
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                // There is no HTTP response here because the call failed in network or parsing, so
                // the error carries fixed status, code and header values and the throwable's
                // message.
                callback.onFailure(ApiError().also {
                    it.statusCode = 701
                    it.code = "10002"
                    it.header = "Oops"
                    it.message = t.message
                })
            }
        }
    }

    companion object {
        private var INSTANCE: CartRemoteDataSource? = null

        @JvmStatic
        fun getInstance(service: PreferredPharmacyService.IPreferredPharmacyService): CartRemoteDataSource {
            // The first call's service is kept, and later calls return that same instance whatever
            // service they pass.
            return INSTANCE ?: CartRemoteDataSource(service).also { INSTANCE = it }
        }
    }
}
