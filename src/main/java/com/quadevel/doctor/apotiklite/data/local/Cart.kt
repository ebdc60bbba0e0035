package com.quadevel.doctor.apotiklite.data.local

import androidx.compose.runtime.internal.StabilityInferred
import com.quadevel.doctor.apotiklite.data.OrderType
import com.quadevel.doctor.apotiklite.data.remote.CartItem
import com.quadevel.doctor.apotiklite.data.remote.CreateOrderApi
import com.quadevel.doctor.apotiklite.data.remote.ProductAvailability
import com.quadevel.doctor.apotiklite.data.remote.consultation.MultiGetApi
import timber.log.Timber

/**
 * Single instance of Cart, holding the CartItems of a consultation keyed by product id,
 * together with the selected pharmacy and order details.
 */
@StabilityInferred(parameters = 0)
class Cart private constructor() {

    /**
     * Context of this Cart, Consultation id
     */
    var consultationId: String? = null
        private set

    /**
     * Pharmacy Location id
     */
    var merchantLocId: String? = null
        private set

    /**
     * Patient Id
     */
    var patientId: String? = null
        private set

    /**
     * Patient Entity Id
     */
    var patientEntityId: String? = null
        private set

    /**
     * CartItems in this Cart, keyed by product id
     */
    val cartItemMap: HashMap<String, CartItem> = HashMap()

    var latitude: Double = 0.0
    var longitude: Double = 0.0

    /**
     * Shipping address
     */
    var shippingAddress: String = ""

    /**
     * Pharmacy name, set for pickup orders
     */
    var pharmacyName: String? = null
        private set

    var orderType: OrderType? = null

    /**
     * Clear cart instance so that a new one is created on next access
     */
    fun clearInstance() {
        // Only the shared reference is dropped. A Cart already held elsewhere stays usable but
        // detached, and the next access to instance builds a fresh, empty Cart.
        INSTANCE = null
    }

    /**
     * Initialize cart instance with given data
     */
    fun initCart(productListInCart: List<CartItem>, consultationId: String?, patientEntityId: String?, patientId: String?) {
        this.consultationId = consultationId
        this.patientEntityId = patientEntityId
        this.patientId = patientId
        // Items with a null productId are dropped. A repeated productId keeps the last item. The
        // map is not cleared first, so entries from earlier calls remain.
        for (cartItem in productListInCart) {
            val productId = cartItem.productId
            if (productId != null) {
                cartItemMap[productId] = cartItem
            }
        }
    }

    val cartItems: ArrayList<CartItem> get() {
        // Returns a new list, so adding or removing from it leaves the cart unchanged. Order
        // follows HashMap iteration, not insertion order.
        return ArrayList(cartItemMap.values)
    }

    /**
     * Applies the selected preferred pharmacy and its product availability to this Cart
     */
    fun applyPreferredPharmacy(orderType: OrderType, selectedPreferredPharmacy: ProductAvailability.Result) {
        this.orderType = orderType
        merchantLocId = selectedPreferredPharmacy.id
        // A missing address becomes an empty string, so shippingAddress is never null.
        shippingAddress = selectedPreferredPharmacy.addressLine ?: ""
        latitude = selectedPreferredPharmacy.latitude
        longitude = selectedPreferredPharmacy.longitude
        val availlist = selectedPreferredPharmacy.availabilityList ?: listOf()
        for (availInfo in availlist) {
            val productId = availInfo.productId
            // Only products already in the cart are updated. Unknown ids are never added, so the
            // cart's contents never grow here.
            val cartItem = cartItemMap[productId]
            if (cartItem != null) {
                cartItem.requestedPrice = availInfo.price
                cartItem.availableQuantity = availInfo.availableQuantity
                cartItem.requestedQuantity = availInfo.requestQuantity
            } else {
                Timber.d("ProductAvailability.Result contains a product $PRODUCT_NOT_CREATED_MSG", productId)
            }
        }
        // For other order types pharmacyName keeps whatever value it had before.
        if (orderType == OrderType.PICKUP) {
            pharmacyName = selectedPreferredPharmacy.name
        }
    }

    /**
     * on Receiving response of the created order
     */
    fun updateCartWithOrderItems(itemList: List<CreateOrderApi.Item>) {
        for (item in itemList) {
            val productId = item.listingId
            // Matched on listingId, which is expected to equal the productId key used by the cart.
            val cartItem = cartItemMap[productId]
            if (cartItem != null) {
                cartItem.requestedQuantity = item.requestedQuantity
                cartItem.availableQuantity = item.quantity
                cartItem.requestedPrice = item.requestedPrice
                cartItem.availablePrice = item.price
                cartItem.status = item.status
                cartItem.currency = item.currency
            } else {
                Timber.d("CreateOrderApi.Item Result contains a product $PRODUCT_NOT_CREATED_MSG", productId)
            }
        }
    }

    /**
     * on Receiving response of the all product details
     */
    fun updateProductThumbnails(multiGetApiList: List<MultiGetApi>) {
        for (multiGetApi in multiGetApiList) {
            val productId = multiGetApi.productId
            val cartItem = cartItemMap[productId]
            if (cartItem != null) {
                cartItem.productThumbnailUrl = multiGetApi.thumbnailUrl
            } else {
                Timber.d("updateCartWithMultiGet  Result contains a product $PRODUCT_NOT_CREATED_MSG", productId)
            }
        }
    }

    companion object {
        private val TAG: String = Cart::class.java.simpleName
        private const val PRODUCT_NOT_CREATED_MSG = "which is not created earlier, WHY??  %s"

        @Volatile
        private var INSTANCE: Cart? = null

        @JvmStatic
        fun getInstance(): Cart {
                // Double-checked locking. The first read skips the lock once a Cart exists, and
                // the second read inside the lock stops two threads from each creating one.
                // @Volatile makes the published Cart visible to every thread.
                return INSTANCE ?: synchronized(Cart::class.java) {
                    INSTANCE ?: Cart().also { INSTANCE = it }
                }
            }
    }
}
