package com.quadevel.doctor.apotiklite.domain

import com.quadevel.androidcommons.network.ApiError
import com.quadevel.doctor.apotiklite.data.remote.CreateOrderApi
import com.quadevel.doctor.apotiklite.data.remote.consultation.MultiGetApi

/**
 * Every method returns Unit, so results reach callers only through ICartRepositoryCallback.
 */
interface CartRepository {

    /**
     * creates order for the cart with the given cart Id
     *
     * @param cartId
     * @param callback
     */
    fun createOrder(cartId: String, callback: ICartRepositoryCallback<CreateOrderApi>)

    /**
     * confirms the order
     *
     * @param orderId
     * @param comment
     * @param callback
     */
    fun <T> confirmOrder(orderId: String, comment: String, callback: ICartRepositoryCallback<T>)

    /**
     * fetches product details
     *
     * @param callback
     */
    fun multiGetProduct(callback: ICartRepositoryCallback<List<MultiGetApi>>)

    /**
     * method used to abandon order
     *
     * @param orderId
     * @param callback
     */
    fun <T> abandonOrder(orderId: String, callback: ICartRepositoryCallback<T>)

    /**
     * fetches order status
     *
     * @param orderId
     * @param callback
     */
    fun getOrderStatus(orderId: String, callback: ICartRepositoryCallback<CreateOrderApi>)

    /**
     * confirmOrder and abandonOrder take this with a caller-chosen type, so their success value has no fixed
     * type and callers should not rely on its contents.
     */
    interface ICartRepositoryCallback<T> {
        fun onSuccess(value: T)

        fun onFailure(error: ApiError)
    }
}
