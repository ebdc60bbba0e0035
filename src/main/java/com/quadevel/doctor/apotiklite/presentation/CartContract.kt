/*
 * Defines the view and presenter pair for the cart screen. The presenter takes cart and order
 * commands keyed by a cart id or a customer order id. The view gets back the loaded items, the
 * created order and its status, progress, an empty cart or no data, and a separate error callback
 * for each kind of request.
 */
package com.quadevel.doctor.apotiklite.presentation

import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.arch.BasePresenter
import com.quadevel.androidcommons.arch.BaseView
import com.quadevel.doctor.apotiklite.data.remote.CreateOrderApi
import com.quadevel.doctor.apotiklite.data.remote.consultation.MultiGetApi

class CartContract {

    interface View : BaseView<Presenter> {
        fun onOrderCreated(order: CreateOrderApi)
        fun showCartItems(cartItems: List<MultiGetApi>)
        fun showOrderStatus(order: CreateOrderApi)
        fun showProgress()
        fun showOrderStatusError(error: ApiError)
        /**
         * Each cart action has its own error callback: order status, checkout, create order and
         * cart items.
         */
        fun showCheckoutError(error: ApiError)
        fun showOrderPlaced()
        fun showCreateOrderError(error: ApiError)
        fun showCartItemsError(error: ApiError)
        fun showEmptyCart()
        fun onNoData()
    }

    interface Presenter : BasePresenter {
        /**
         * createOrder starts from a cart id, while abandon, confirm and status lookups all take
         * the customer order id instead.
         */
        fun createOrder(cartId: String)
        fun abandonOrder(customerOrderId: String)
        fun fetchCartItems()
        fun confirmOrder(customerOrderId: String, comment: String)
        fun fetchOrderStatus(customerOrderId: String)
    }
}
