/*
 * Runs the checkout screen for a consultation's cart. It creates an order under a fresh random id,
 * then polls the order's status every five seconds until the server reports it confirmed, approved
 * or on hold. It then shows the items and subtotal and lets the user place or discard the order.
 * The presenter drives the flow by calling back into the view methods here: order creation starts
 * in setPresenter, onOrderCreated builds the list and starts polling, and showOrderStatus ends
 * polling. Shared state lives in the Cart singleton (items, order type, pharmacy, address) and in
 * the isOrderConfirmed and mIsOrderSuccess flags.
 */
package com.quadevel.doctor.apotiklite.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.quadevel.androidcommons.helper.delayOnLifeCycle
import com.quadevel.androidcommons.misc.CurrencyFormatter
import com.quadevel.androidcommons.misc.addBackPressCallback
import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.snackbar.UtilSnackBar
import com.quadevel.doctor.Injection
import com.quadevel.doctor.apotiklite.data.OrderType
import com.quadevel.doctor.apotiklite.data.local.Cart
import com.quadevel.doctor.apotiklite.data.remote.CartItem
import com.quadevel.doctor.apotiklite.data.remote.CreateOrderApi
import com.quadevel.doctor.apotiklite.data.remote.consultation.MultiGetApi
import com.quadevel.doctor.apotiklite.presentation.adapter.CartListAdapter
import com.quadevel.doctor.apotiklite.presentation.dialog.PPOrderAbandonDialog
import com.quadevel.doctor.apotiklite.presentation.events.PPDiscardEvent
import com.quadevel.doctor.apotiklite.presentation.presenter.CartPresenter
import com.quadevel.doctor.apotiklite.usecases.UCAbandonOrder
import com.quadevel.doctor.apotiklite.usecases.UCConfirmOrder
import com.quadevel.doctor.apotiklite.usecases.UCCreateOrder
import com.quadevel.doctor.apotiklite.usecases.UCGetOrderStatus
import com.quadevel.doctor.apotiklite.usecases.UCMultiGet
import com.quadevel.doctor.databinding.ActivityCartBinding
import com.quadevel.madura.ui.R
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import java.util.UUID

class CartActivity : AppCompatActivity(), CartContract.View,
    PPOrderAbandonDialog.IPPOrderAbandonDialogListener {
    private lateinit var mCartListAdapter: CartListAdapter
    private lateinit var mPresenter: CartContract.Presenter
    private lateinit var binding: ActivityCartBinding

    /**
     * Holds the pending poll for the next order-status request. It is reassigned on each
     * reschedule so that a confirmation, an error or onDestroy can cancel the chain.
     */
    private var pollOrderJob : Job? = null
    private var closePPFlowDelayed : Job? = null

    /**
     * Wall-clock time at which polling started, used by pollOrderStatus to enforce the one-minute
     * limit.
     */
    private var startTime = 0L
    /**
     * Becomes true once showOrderStatus accepts a status. It stops further polling and makes later
     * status callbacks no-ops.
     */
    private var isOrderConfirmed = false
    /**
     * Set once the order is placed, so that a back press also posts PPDiscardEvent instead of just
     * closing.
     */
    private var mIsOrderSuccess = false

    /**
     * Leaves the success panel visible for two seconds before closing the whole flow.
     */
    private fun scheduleCloseFlow() {
        closePPFlowDelayed = delayOnLifeCycle(2_000) {
            postDiscardAndFinish()
        }
    }

    /**
     * Posts the event before finish() so other listeners learn the flow ended even though this
     * screen is going away.
     */
    private fun postDiscardAndFinish() {
        EventBus.getDefault().post(PPDiscardEvent())
        finish()
    }

    private var mCustomerOrderId: String = ""
    private var mCartItemsList = ArrayList<CartItem>()
    private var mConsultationId: String = ""
    /**
     * Raw order total string from the status response. It is compared as text in checkItemChanges
     * and trackCartEvent.
     */
    private var subtotal = ""

    /**
     * Uses one cart repository per use case. The CartPresenter built here is only logged, and
     * mPresenter is set only when setPresenter is called.
     */
    private fun initPresenter() {
        val usecaseHandler = Injection.provideUseCaseHandler()
        val multiGetUsecase = UCMultiGet(Injection.provideCartRepository(this))
        val ucCreateOrder = UCCreateOrder(Injection.provideCartRepository(this))
        val ucConfirmOrder = UCConfirmOrder(Injection.provideCartRepository(this))
        val ucAbandonOrder = UCAbandonOrder(Injection.provideCartRepository(this))
        val ucGetOrderStatus = UCGetOrderStatus(Injection.provideCartRepository(this))
        val presenter = CartPresenter(usecaseHandler,
                multiGetUsecase,
                ucCreateOrder,
                ucConfirmOrder, ucAbandonOrder, ucGetOrderStatus, this)
        Timber.d(presenter.toString())
    }

    override fun showCartItems(list: List<MultiGetApi>) {

    }

    /**
     * Accepts only the first confirmed, approved or on_hold status; any other status leaves
     * polling running. A total of "125000.50" parses to 125000f and is shown as 125000, and a null
     * or unparsable total shows 0.
     */
    override fun showOrderStatus(createOrderApi: CreateOrderApi) {
        if ((createOrderApi.status == "confirmed" || createOrderApi.status == "approved" || createOrderApi.status == "on_hold") && !isOrderConfirmed) {
            setPlaceOrderEnabled(true)
            pollOrderJob?.cancel()
            isOrderConfirmed = true
            // Re-reads the items from Cart so the list and the change check see the server-updated
            // quantities and prices.
            mCartItemsList = Cart.getInstance().cartItems
            mCartListAdapter.notifyDataSetChanged()
            subtotal = createOrderApi.total ?: ""
            binding.tvItemAmount.text =
                getString(com.quadevel.doctor.R.string.items_text) + " (" + (createOrderApi.itemList?.size ?: 0) + ") "
            binding.tvCheckoutSubtotal.text = CurrencyFormatter.format(
                getString(com.quadevel.doctor.R.string.rp),
                (subtotal.toFloatOrNull() ?: 0f).toLong())
            mCartListAdapter.notifyDataSetChanged()
            hideProgressBar()
            trackCartEvent("review_cart")
            checkItemChanges()
            // After checkItemChanges, so that an unchanged order does not hide the on-hold info.
            if("on_hold".equals(createOrderApi.status, true)) {
                showOnHoldState()
            }

        }
    }

    /**
     * Runs after setPlaceOrderEnabled(true) in showOrderStatus and overrides it, so an on-hold
     * order cannot be placed.
     */
    private fun showOnHoldState() {
        binding.btnPlaceOrder.setClickable(false)
        binding.btnPlaceOrder.setEnabled(false)
        binding.btnPlaceOrder.setBackgroundColor(ContextCompat.getColor(this , R.color.bottom_button_disabled))
        binding.itemChangeWarningContainer.setVisibility(View.VISIBLE)
        binding.tvInfo.setText(getString(com.quadevel.doctor.R.string.order_on_hold_info))

    }

    /**
     * Stops polling on the first status error, so the user is left with only the toast.
     */
    override fun showOrderStatusError(apiError: ApiError) {
        pollOrderJob?.cancel()
        hideProgressBar()
        Toast.makeText(this, resources.getString(com.quadevel.doctor.R.string.order_failed), Toast.LENGTH_SHORT).show()
    }

    override fun showEmptyCart() {

    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the state was saved. Because the
     * commit is asynchronous, the listener set just after it is already in place when the dialog
     * attaches.
     */
    fun showAbandonDialog() {
        val abandonDialog = PPOrderAbandonDialog()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(abandonDialog, TAG)
        fragmentTransaction.commitAllowingStateLoss()
        abandonDialog.setListener(this)
    }

    /**
     * Sends the abandon request and closes without waiting for its result.
     */
    override fun onDiscardOrder() {
        mPresenter.abandonOrder(mCustomerOrderId)
        Timber.d("PPDiscardEvent confirmButtonClicked")
        postDiscardAndFinish()
    }

    override fun showCartItemsError(apiError: ApiError) {

    }

    /**
     * Discard is hidden here, leaving the failure panel's OK button (which goes back) as the way
     * out.
     */
    override fun showCreateOrderError(apiError: ApiError) {
        hideProgressBar()
        binding.inclLayoutFailure.preferredPharmacyFailure.setVisibility(View.VISIBLE)
        binding.inclLayoutFailure.tvDesc.setText(getString(com.quadevel.doctor.R.string.create_order_error))
        binding.tvDiscard.visibility = View.GONE
    }

    /**
     * Restores the up arrow and retitles the bar while the failure panel covers the cart.
     */
    override fun showCheckoutError(apiError: ApiError) {
        hideProgressBar()
        binding.inclLayoutFailure.preferredPharmacyFailure.setVisibility(View.VISIBLE)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(com.quadevel.doctor.R.string.select_pharmacy_text)

    }

    /**
     * A null customerOrderId becomes an empty string. Polling and placing the order then use that
     * empty id.
     */
    override fun onOrderCreated(createOrderApi: CreateOrderApi) {
        mCustomerOrderId = createOrderApi.customerOrderId ?: ""

        // mCartListAdapter is created only here. showOrderStatus uses it, so that method must not
        // run before this one.
        setupCartList()
        mCartListAdapter.notifyDataSetChanged()
        startPolling()
        updateDeliveryAddress()
    }

    /**
     * Opens the map screen in "change" mode for the same consultation and finishes this screen, so
     * any new cart screen starts a new order.
     */
    fun openChangeAddress() {
        startActivity(
            MapsActivity.createIntent(
                this,
                mConsultationId,
                null, "change"
            )
        )
        overridePendingTransition(0, 0)
        finish()
    }

    /**
     * Records the event before checking the network, so it is logged even when the snackbar
     * appears. The delivery notes are trimmed, so notes made only of spaces are sent as an empty
     * string.
     */
    fun placeOrder() {
        trackCartEvent("order_placed")
        if (ConnectivityUtils.isNetworkAvailable(this@CartActivity)) {
            showProgressBar()
            mPresenter.confirmOrder(
                mCustomerOrderId,
                binding.etDeliveryNotes.text.toString().trim(),
            )
        } else {
            showNoInternetSnackbar()
        }
    }

    /**
     * The success text names the pharmacy for pickup orders. Every other order type gets the
     * delivery text.
     */
    override fun showOrderPlaced() {
        mIsOrderSuccess = true
        binding.inclLayoutSuccess.gojekSuccess.setVisibility(View.VISIBLE)
        if (Cart.getInstance().orderType == OrderType.PICKUP) {
            binding.inclLayoutSuccess.tvSuccessDesc.setText(
                getString(com.quadevel.doctor.R.string.pickup_success_message) + " " + Cart.getInstance()
                    .pharmacyName
            )
        } else {
            binding.inclLayoutSuccess.tvSuccessDesc.setText(getString(com.quadevel.doctor.R.string.gojek_delivery_success_text))
        }
        scheduleCloseFlow()
    }

    override fun showProgress() {

    }

    override fun onNoData() {

    }

    /**
     * Entry point of the order flow. The progress bar stays visible until a status, an error or a
     * failure arrives. Each call generates a new UUID, so repeated calls pass distinct order ids.
     */
    override fun setPresenter(presenter: CartContract.Presenter) {
        this.mPresenter = presenter
        showProgressBar()
        mPresenter.createOrder(generateUuid())
        mPresenter.fetchCartItems()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCartBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        readConsultationId()
        // Ordering stays disabled until showOrderStatus accepts a confirmed status.
        setPlaceOrderEnabled(false)
        setupToolbar()
        initPresenter()
        setupClickListeners()
        // Routes the system back gesture through finishFlow, so going back after a successful
        // order still posts PPDiscardEvent.
        addBackPressCallback {
            finishFlow()
        }
    }

    /**
     * Cancels both pending jobs so no poll or delayed close runs against a destroyed activity.
     */
    override fun onDestroy() {
        pollOrderJob?.cancel()
        closePPFlowDelayed?.cancel()
        super.onDestroy()
    }

    companion object {
        private val TAG: String = CartActivity::class.java.simpleName

        @JvmStatic
        fun createIntent(
            context: Context,
            consultationId: String?
        ): Intent {
            // The "consultation_id" key must match the one read in readConsultationId.
            val intent = Intent(context, CartActivity::class.java)
            intent.putExtra("consultation_id", consultationId)
            return intent
        }
    }

    private fun generateUuid() : String {
        return UUID.randomUUID().toString()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Sends the toolbar up arrow through the back dispatcher so it takes the same path as
            // the back gesture.
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed();
                return true
            }
            else ->  Timber.d("Unexpected value: %s", item.itemId);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * finish() only requests closing, so the rest of onCreate, including initPresenter, still runs
     * when the id is missing.
     */
    private fun readConsultationId() {
        mConsultationId = intent?.getStringExtra("consultation_id") ?: ""

        if (TextUtils.isEmpty(mConsultationId)) {
            Timber.d("Consultation id emptyCart, finishing cart activity")
            finish()
        }
    }

    /**
     * Pickup orders hide address editing and delivery notes and label the address as the
     * pharmacy's. In both cases the address text comes from Cart.
     */
    private fun updateDeliveryAddress() {
        val orderType = Cart.getInstance().orderType
        if (orderType == OrderType.PICKUP) {
            binding.changeAddressTv.setVisibility(View.GONE)
            binding.deliveryNotesContainer.setVisibility(View.GONE)
            binding.titleDeliveryAddress.text = getString(com.quadevel.doctor.R.string.pharmacy_address_text)
        } else {
            binding.changeAddressTv.setVisibility(View.VISIBLE)
            binding.deliveryNotesContainer.setVisibility(View.VISIBLE)
            binding.titleDeliveryAddress.text = getString(com.quadevel.doctor.R.string.checkout_delivery_address)
        }
        binding.valueDeleveryAddress.text = Cart.getInstance().shippingAddress
    }

    private fun setupClickListeners() {
        binding.btnPlaceOrder.setOnClickListener {
            placeOrder()
        }
        binding.tvDiscard.setOnClickListener {
            showAbandonDialog()
        }
        binding.inclLayoutFailure.btnOk.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        binding.changeAddressTv.setOnClickListener {
            openChangeAddress()
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(com.quadevel.doctor.R.string.cart_text)
    }

    /**
     * Passes the Cart list instance itself to the adapter. notifyDataSetChanged therefore reflects
     * whatever Cart currently holds in that list.
     */
    private fun setupCartList() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mCartItemsList = Cart.getInstance().cartItems
        mCartListAdapter = CartListAdapter(mCartItemsList)
        binding.checkoutListview.setLayoutManager(linearLayoutManager)
        binding.checkoutListview.setAdapter(mCartListAdapter)
        // Nested scrolling is turned off so the list scrolls with the enclosing layout.
        binding.checkoutListview.setNestedScrollingEnabled(false)
    }

    private fun setPlaceOrderEnabled(enabled: Boolean) {
        binding.btnPlaceOrder.setClickable(enabled)
        binding.btnPlaceOrder.setEnabled(enabled)
        if (!enabled) {
            binding.btnPlaceOrder.setBackgroundColor(ContextCompat.getColor(this , R.color.bottom_button_disabled))
        } else {
            binding.btnPlaceOrder.setBackgroundColor(ContextCompat.getColor(this , com.quadevel.doctor.R.color.tint_icon_color))
        }
    }

    /**
     * Without a network, no poll is scheduled, and the screen waits with its progress bar showing.
     */
    private fun startPolling() {
        startTime = System.currentTimeMillis()
        isOrderConfirmed = false
        if(ConnectivityUtils.isNetworkAvailable(this)) {
            schedulePoll(0)
        }
    }

    private fun schedulePoll(delayMillis: Long) =
        delayOnLifeCycle(delayMillis) {
            pollOrderStatus()
        }

    /**
     * The status request goes out before the checks, so even the poll that hits the limit sends
     * one request. timeSec uses integer division: at 60.9 s it is 60 and polling continues, while
     * the next poll at about 65 s gives up and clears the Cart.
     */
    private fun pollOrderStatus() {
        mPresenter.fetchOrderStatus(mCustomerOrderId)
        val timeSec = (System.currentTimeMillis() - startTime) / 1000
        // Give up after one minute without a confirmed order
        if (timeSec > 60 && !isOrderConfirmed) {
            pollOrderJob?.cancel()
            Toast.makeText(this, resources.getString(com.quadevel.doctor.R.string.order_failed), Toast.LENGTH_SHORT).show()
            Cart.getInstance().clearInstance()
            finish()
            return
        }
        // Reached when a confirmation arrived before this poll ran. The chain then stops without
        // rescheduling.
        if(isOrderConfirmed) {
            pollOrderJob?.cancel()
            return;
        }
        pollOrderJob = schedulePoll(5_000)
    }

    private fun hideProgressBar() {
        binding.progressBar.setVisibility(View.GONE)
    }

    private fun showProgressBar() {
        binding.progressBar.setVisibility(View.VISIBLE)
    }

    /**
     * Before success, back simply closes and leaves the created order as it is. After success, it
     * also ends the surrounding flow.
     */
    fun finishFlow() {
        if (mIsOrderSuccess) {
            EventBus.getDefault().post(PPDiscardEvent())
        }
        finish()
    }

    /**
     * Totals are built only for a non-empty list. For items with available quantities 2 and 0 and
     * requested quantities 2 and 1, total_quantity is 2, no_of_unavailable_item is 1 and
     * quantity_change is true.
     */
    private fun trackCartEvent(eventName: String) {
        val cartEventAttribute = HashMap<String, Any?>()
        if (mCartItemsList != null && !mCartItemsList.isEmpty()) {
            val cartItemList: MutableList<String> = ArrayList()
            var totalPrice: Long = 0
            var totalQuantity = 0
            var unAvailableItemCount = 0
            var requestedQty = 0
            for (ordValue in mCartItemsList) {
                val cartItemName = ordValue.productName ?: ""
                cartItemList.add(cartItemName)
                // Each price is truncated to a whole number, so "1500.75" adds 1500. Null or
                // unparsable prices add 0.
                totalPrice += ordValue.requestedPrice?.toFloatOrNull()?.toLong() ?: 0
                totalQuantity += ordValue.availableQuantity
                requestedQty += ordValue.requestedQuantity
                if (ordValue.availableQuantity == 0) {
                    unAvailableItemCount++
                }
            }
            cartEventAttribute["cart_items"] = cartItemList
            cartEventAttribute["total_price"] = subtotal
            cartEventAttribute["total_quantity"] = totalQuantity
            cartEventAttribute["no_of_unavailable_item"] = unAvailableItemCount
            cartEventAttribute["no_of_item"] = mCartItemsList.size
            // This is a textual comparison, so the subtotal matches only when it is written as the
            // same whole number, for example "15000" but not "15000.00".
            cartEventAttribute["price_change"] = (totalPrice.toString() != subtotal)
            cartEventAttribute["quantity_change"] = (requestedQty != totalQuantity)
            addOrderAnalyticsParams(eventName, cartEventAttribute)
        }
            cartEventAttribute["source"] = "success_page"
    }

    /**
     * Only "order_placed" gets extra fields. Pickup orders get a delivery_method but no type.
     */
    private fun addOrderAnalyticsParams(
        eventName: String,
        eventAttributes: HashMap<String, Any?>
    ) {
        if ("order_placed" == eventName) {
            val orderType = Cart.getInstance().orderType
            if (orderType == OrderType.PP_DELIVERY) {
                eventAttributes["type"] = "preferred"
                eventAttributes["delivery_method"] = "delivery"
            } else if (orderType == OrderType.NORMAL_DELIVERY) {
                eventAttributes["type"] = "regular"
                eventAttributes["delivery_method"] = "delivery"
            } else {
                eventAttributes["delivery_method"] = "pickup"
            }
            eventAttributes["pharmacy_name"] =
                Cart.getInstance().pharmacyName ?: ""
            eventAttributes["lat_address"] =
                Cart.getInstance().latitude
            eventAttributes["long_address"] =
                Cart.getInstance().longitude
        }

    }

    /**
     * Shows the warning when the summed available quantity differs from the summed requested
     * quantity, or when the summed whole-number prices differ as text from subtotal. For example,
     * prices "10000" and "5000" against a subtotal of "15000", with equal quantities, hide the
     * warning.
     */
    private fun checkItemChanges() {
        if (mCartItemsList != null && !mCartItemsList.isEmpty()) {
            var totalPrice: Long = 0
            var totalQuantity = 0
            var requestedQuantity = 0
            for (cartItem in mCartItemsList) {
                totalPrice += cartItem.requestedPrice?.toFloatOrNull()?.toLong() ?: 0
                totalQuantity += cartItem.availableQuantity
                requestedQuantity += cartItem.requestedQuantity
            }
            if ((requestedQuantity == totalQuantity) && (totalPrice.toString() == subtotal)) {
                binding.itemChangeWarningContainer.setVisibility(View.GONE)
            } else {
                binding.itemChangeWarningContainer.setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * The first child of the content frame is the inflated binding root, which serves as the
     * snackbar's anchor.
     */
    private fun showNoInternetSnackbar() {
        val contentView =
            findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val utilSnackBar =
            UtilSnackBar.Builder().setRootView(contentView)
                .setActionName(getString(com.quadevel.qchat.R.string.button_ok))
                .setActionTextColor(ContextCompat.getColor(this, com.quadevel.doctor.R.color.bottom_button_color))
                .setMessage(resources.getString(com.quadevel.doctor.R.string.error_no_internet)).build()
        utilSnackBar.show()
    }
}
