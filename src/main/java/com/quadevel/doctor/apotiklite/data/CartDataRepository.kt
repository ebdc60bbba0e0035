/*
 * Wraps a remote cart data source and forwards each order call to it, passing failures unchanged
 * to the caller's callback. On success, createOrder and getOrderStatus push the returned order
 * items into the shared Cart, and multiGetProduct pushes product thumbnails into it. Each of these
 * Cart updates happens before the caller is notified. confirmOrder and abandonOrder pass results
 * straight through without touching the Cart. One instance is kept in the companion object and is
 * built on the first getOrCreate call.
 */
package com.quadevel.doctor.apotiklite.data

import com.quadevel.androidcommons.network.ApiError
import com.quadevel.doctor.apotiklite.data.local.Cart
import com.quadevel.doctor.apotiklite.data.remote.CreateOrderApi
import com.quadevel.doctor.apotiklite.data.remote.consultation.MultiGetApi
import com.quadevel.doctor.apotiklite.domain.CartRepository

/**
 * Cart Data Repository holds the instance of the Remote Data source
 */
class CartDataRepository// Prevent direct instantiation.
/**
 * Private so that instances come only from getOrCreate, which reuses one stored instance.
 */
private constructor(
    /**
     * CartRemoteDataSource object for accessing the all remote data
     */
    private val mCartRemoteDataSource: CartRepository
) : CartRepository {
    /**
     * Method for accessing createOrder of CartRemoteDataSource.
     */
    override fun createOrder(
        cartId: String,
        iCartRepositoryCallback: CartRepository.ICartRepositoryCallback<CreateOrderApi>
    ) {
        // Wraps the caller's callback so the shared Cart can be updated before the result is
        // handed on; failures go straight to the caller and never reach the Cart.
        mCartRemoteDataSource.createOrder(cartId, object :
            CartRepository.ICartRepositoryCallback<CreateOrderApi> {
            override fun onFailure(apiError: ApiError) {
                iCartRepositoryCallback.onFailure(apiError)
            }

            override fun onSuccess(response: CreateOrderApi) {
                // A null itemList still triggers an update, with an empty list, so the Cart update
                // runs on every successful response rather than only when items come back.
                if (response.itemList != null) {
                    Cart.getInstance().updateCartWithOrderItems(response.itemList!!)
                } else {
                    Cart.getInstance().updateCartWithOrderItems(emptyList())
                }

                // Called after the Cart update, so code in the caller's onSuccess already sees the
                // Cart as updated from this response.
                iCartRepositoryCallback.onSuccess(response)
            }
        })
    }

    /**
     * Method for accessing getOrderStatus of CartRemoteDataSource.
     */
    override fun getOrderStatus(
        customerOrderId: String,
        iCartRepositoryCallback: CartRepository.ICartRepositoryCallback<CreateOrderApi>
    ) {
        // Uses the same handling as createOrder: the items in the status response go to the Cart,
        // with null mapped to an empty list, before the caller is told.
        mCartRemoteDataSource.getOrderStatus(customerOrderId, object :
            CartRepository.ICartRepositoryCallback<CreateOrderApi> {
            override fun onFailure(apiError: ApiError) {
                iCartRepositoryCallback.onFailure(apiError)
            }

            override fun onSuccess(response: CreateOrderApi) {
                if (response.itemList != null) {
                    Cart.getInstance().updateCartWithOrderItems(response.itemList!!)
                } else {
                    Cart.getInstance().updateCartWithOrderItems(emptyList())
                }

                iCartRepositoryCallback.onSuccess(response)
            }
        })
    }

    override fun multiGetProduct(iCartRepositoryCallback: CartRepository.ICartRepositoryCallback<List<MultiGetApi>>) {
        mCartRemoteDataSource.multiGetProduct(object : CartRepository.ICartRepositoryCallback<List<MultiGetApi>> {
            override fun onFailure(apiError: ApiError) {
                iCartRepositoryCallback.onFailure(apiError)
            }

            // Thumbnails are handed to the Cart before the caller sees the list; an empty list is
            // passed on as it is.
            override fun onSuccess(response: List<MultiGetApi>) {
                Cart.getInstance().updateProductThumbnails(response)
                iCartRepositoryCallback.onSuccess(response)
            }
        })
    }

    override fun <T : Any?> confirmOrder(
        customerOrderId: String,
        comment: String,
        iCartRepositoryCallback: CartRepository.ICartRepositoryCallback<T>
    ) {
        // A pure pass-through: the response type T is set by the caller and the remote source, and
        // no Cart state changes on either outcome.
        mCartRemoteDataSource.confirmOrder(customerOrderId, comment, object :
            CartRepository.ICartRepositoryCallback<T> {
            override fun onFailure(apiError: ApiError) {
                iCartRepositoryCallback.onFailure(apiError)
            }

            override fun onSuccess(response: T) {
                iCartRepositoryCallback.onSuccess(response)
            }
        })
    }

    override fun <T : Any?> abandonOrder(
        customerOrderId: String,
        iCartRepositoryCallback: CartRepository.ICartRepositoryCallback<T>
    ) {
        // Like confirmOrder, this changes nothing locally; only the caller reacts to the abandon
        // result.
        mCartRemoteDataSource.abandonOrder(customerOrderId, object :
            CartRepository.ICartRepositoryCallback<T> {
            override fun onFailure(apiError: ApiError) {
                iCartRepositoryCallback.onFailure(apiError)
            }

            override fun onSuccess(response: T) {
                iCartRepositoryCallback.onSuccess(response)
            }
        })
    }

    companion object {
        /**
         * Instance of {@Link CartDataRepository} class
         */
        private var INSTANCE: CartDataRepository? = null

        /**
         * Method for getting instance of CartDataRepository class.
         *
         * @param cartRemoteDataSource CartRemoteDataSource
         * @return Instance of CartDataRepository class
         */
        @JvmStatic
        fun getOrCreate(
            cartRemoteDataSource: CartRepository
        ): CartDataRepository {
            // Only the data source from the first call is used; later calls return the stored
            // instance and ignore their argument.
            var o =
                INSTANCE
            if (o == null) {
                o = CartDataRepository(cartRemoteDataSource)
                INSTANCE = o
            }
            return o
        }
    }
}
