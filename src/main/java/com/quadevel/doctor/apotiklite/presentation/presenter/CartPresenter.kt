/*
 * Turns cart and checkout actions from CartContract.View into use-case runs and sends each result
 * back to a view method. Every public method builds a request value and passes it, with a use case
 * and an anonymous callback, to the shared UseCaseHandler. Each callback picks one view method for
 * success and one for failure. The presenter keeps no state of its own between calls, so the
 * caller passes cart and order ids every time. It registers itself with the view while it is being
 * constructed.
 */
package com.quadevel.doctor.apotiklite.presentation.presenter

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.doctor.apotiklite.presentation.CartContract
import com.quadevel.doctor.apotiklite.usecases.UCAbandonOrder
import com.quadevel.doctor.apotiklite.usecases.UCConfirmOrder
import com.quadevel.doctor.apotiklite.usecases.UCCreateOrder
import com.quadevel.doctor.apotiklite.usecases.UCGetOrderStatus
import com.quadevel.doctor.apotiklite.usecases.UCMultiGet
import com.quadevel.androidcommons.arch.EmptyRequestValue

/**
 * All collaborators arrive through the constructor, so each use case instance is reused across
 * calls of the matching method.
 */
internal class CartPresenter(
    private val mUseCaseHandler: UseCaseHandler,
    private val mUcMultiGet: UCMultiGet,
    private val mUCCreateOrder: UCCreateOrder,
    private val mUCConfirmOrder: UCConfirmOrder,
    private val mUCAbandonOrder: UCAbandonOrder,
    private val mUCGetOrderStatus: UCGetOrderStatus,
    private val mView: CartContract.View
) : CartContract.Presenter {

    /**
     * This runs after the constructor properties are assigned, so the view receives a presenter
     * whose handler and use cases are already set.
     */
    init {
        mView.setPresenter(this)
    }

    override fun confirmOrder(customerOrderId: String, comment: String) {
        val updateRequestValues = UCConfirmOrder.RequestValues(
            customerOrderId,
            comment
        )
        // Sends the order id and comment to UCConfirmOrder. On success it only shows the order as
        // placed, and the response itself is not read.
        mUseCaseHandler.execute(mUCConfirmOrder, updateRequestValues,
            object : UseCase.UseCaseCallback<UCConfirmOrder.ResponseValue> {
                override fun onSuccess(response: UCConfirmOrder.ResponseValue) {
                    mView.showOrderPlaced()
                }

                // Each error callback casts the UCError to ApiError before passing it on; a
                // UCError of any other type would throw ClassCastException here instead of
                // reaching the view.
                override fun onError(ucError: UCError) { val error = ucError as ApiError
                    mView.showCheckoutError(error)
                }
            })
    }

    override fun fetchCartItems() {
        // UCMultiGet takes no input, so an EmptyRequestValue is sent and the cart contents come
        // back in response.cartItems.
        val getRequestValues = EmptyRequestValue()
        mUseCaseHandler.execute(mUcMultiGet, getRequestValues,
            object : UseCase.UseCaseCallback<UCMultiGet.ResponseValue> {
                override fun onSuccess(response: UCMultiGet.ResponseValue) {
                    mView.showCartItems(response.cartItems)
                }

                override fun onError(ucError: UCError) { val error = ucError as ApiError
                    mView.showCartItemsError(error)
                }
            })
    }

    /**
     * Looks up the status of one order by its customer order id and reports either the status or
     * an ApiError to the view.
     */
    override fun fetchOrderStatus(customerOrderId: String) {
        val orderRequestValue = UCGetOrderStatus.RequestValue(customerOrderId)
        mUseCaseHandler.execute(mUCGetOrderStatus, orderRequestValue,
            object : UseCase.UseCaseCallback<UCGetOrderStatus.ResponseValue> {
                override fun onSuccess(response: UCGetOrderStatus.ResponseValue) {
                    // The wrapped response is passed to showOrderStatus unchanged.
                    mView.showOrderStatus(response.response)
                }

                override fun onError(ucError: UCError) { val error = ucError as ApiError
                    mView.showOrderStatusError(error)
                }
            })
    }

    /**
     * Both outcomes end in a view change, but neither reads the response or the error: success
     * shows progress and failure shows an empty cart.
     */
    override fun abandonOrder(customerOrderId: String) {
        val abandonRequestValues = UCAbandonOrder.RequestValues(customerOrderId)
        mUseCaseHandler.execute(mUCAbandonOrder, abandonRequestValues,
            object : UseCase.UseCaseCallback<UCAbandonOrder.ResponseValue> {
                override fun onSuccess(response: UCAbandonOrder.ResponseValue) {
                    mView.showProgress()
                }
                override fun onError(ucError: UCError) { val error = ucError as ApiError
                    mView.showEmptyCart()
                }
            })
    }

    override fun createOrder(cartId: String) {
        // The cartId is the only input to UCCreateOrder. On success the view gets the returned
        // response.
        mUseCaseHandler.execute(mUCCreateOrder, UCCreateOrder.RequestValue(cartId),
            object : UseCase.UseCaseCallback<UCCreateOrder.ResponseValue> {
                override fun onSuccess(
                    response: UCCreateOrder.ResponseValue
                ) {
                    mView.onOrderCreated(response.response)
                }

                override fun onError(ucError: UCError) { val error = ucError as ApiError
                    mView.showCreateOrderError(error)
                }
            })
    }
}
